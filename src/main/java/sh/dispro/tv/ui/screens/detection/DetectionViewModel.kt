/*
 * Exposes detection state, saved matches and user settings to the screen as StateFlows, and passes
 * user actions on to the repositories. Each StateFlow shows a default value until its source first
 * emits. refresh must be called whenever notification access may have changed, because nothing
 * here watches it.
 */
package sh.dispro.tv.ui.screens.detection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.prefs.UserSettings
import sh.dispro.tv.detection.DetectionRepository
import sh.dispro.tv.detection.DetectionState
import sh.dispro.tv.detection.MediaSessionMonitor
import sh.dispro.tv.domain.model.MediaMatch

@HiltViewModel
class DetectionViewModel @Inject constructor(
  private val repository: DetectionRepository,
  private val monitor: MediaSessionMonitor,
  private val settingsRepository: SettingsRepository,
) : ViewModel() {
  /**
   * WhileSubscribed(5_000) keeps the source collected for 5 seconds after the last collector
   * leaves, so a brief resubscription does not restart it.
   */
  val state: StateFlow<DetectionState> =
      repository.state.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DetectionState())

  val matches: StateFlow<List<MediaMatch>> =
      repository.observeMatches().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

  val settings: StateFlow<UserSettings> =
      settingsRepository.settings.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UserSettings())

  /**
   * Checks permission synchronously on the caller's thread and stores the result in the
   * repository.
   */
  fun refresh() {
    repository.setNotificationAccess(monitor.hasNotificationAccess())
  }

  /**
   * Runs in viewModelScope, so a write still pending when the ViewModel is cleared is cancelled.
   */
  fun setDetection(enabled: Boolean) {
    viewModelScope.launch { settingsRepository.setDetectionEnabled(enabled) }
  }

  /**
   * The id is passed on unchanged, with no check here.
   */
  fun deleteMatch(id: String) {
    viewModelScope.launch { repository.deleteMatch(id) }
  }
}

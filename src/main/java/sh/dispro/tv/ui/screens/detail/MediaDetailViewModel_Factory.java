/*
 * Builds MediaDetailViewModel for Dagger from a SavedStateHandle provider and a MediaRepository
 * provider. get takes one value from each provider and passes them, handle first, to newInstance,
 * which calls the constructor.
 */
package sh.dispro.tv.ui.screens.detail;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.repository.MediaRepository;

public final class MediaDetailViewModel_Factory implements Factory<MediaDetailViewModel> {
  /**
   * The handle is taken from this provider on every get, so each new view model receives whatever
   * handle the provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MediaRepository> repositoryProvider;

  private MediaDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MediaRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MediaDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static MediaDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MediaRepository> repositoryProvider) {
    return new MediaDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  /**
   * Argument order, handle then repository, has to match the MediaDetailViewModel constructor.
   */
  public static MediaDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      MediaRepository repository) {
    return new MediaDetailViewModel(savedStateHandle, repository);
  }
}

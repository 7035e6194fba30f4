/*
 * Holds fixed composable lambdas for the detection screen's list: a header, an empty-state message
 * for when no media session is seen, a no-matches notice, and a card listing what detection can
 * and cannot do. Each lambda is kept once in a field, so every use gets the same instance. None of
 * them reads state, so each always shows the same text. limitsCard wraps limitsContent in a
 * BorderedCard, which is why limitsContent has no LazyItemScope receiver.
 */
package sh.dispro.tv.ui.screens.detection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.EmptyState
import sh.dispro.tv.ui.components.Kicker
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.SectionHeader

// Static list items of the detection screen that capture no state.
internal object DetectionListItems {
  /**
   * Stacks a kicker, a 4dp gap, a display-size title and a muted line saying detection needs
   * explicit permission, all start-aligned from the top.
   */
  @JvmField
  val header: @Composable LazyItemScope.() -> Unit = {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
      Kicker("détection Android")
      Spacer(Modifier.height(4.dp))
      Text("Sessions médias", style = MaterialTheme.typography.displaySmall)
      MutedText("MediaSession + NotificationListenerService, avec autorisation explicite.")
    }
  }

  /**
   * Empty state that tells the user to start playback and warns that a player which publishes no
   * MediaSession stays invisible.
   */
  @JvmField
  val noSessions: @Composable LazyItemScope.() -> Unit = {
    EmptyState("Aucune session détectée", "Ouvre une plateforme surveillée (Netflix, Disney+, Crunchyroll, Canal+…) ou le lecteur de test et lance une lecture. Si le lecteur ne publie pas de MediaSession, BingeMark ne peut pas voir le contenu.")
  }

  /**
   * A single muted line explaining that a detected title must equal the normalized title of an
   * existing entry to count as a match.
   */
  @JvmField
  val noMatches: @Composable LazyItemScope.() -> Unit = {
    MutedText("Aucune correspondance. Les titres détectés doivent correspondre à une fiche existante (titre normalisé).")
  }

  /**
   * Padded by 15dp with 6dp between rows; it takes no receiver so it can be passed directly as
   * BorderedCard's content.
   */
  @JvmField
  val limitsContent: @Composable () -> Unit = {
    Column(Modifier.padding(15.dp), Arrangement.spacedBy(6.dp), Alignment.Start) {
      SectionHeader("limites", "Ce qui est possible ou non")
      MutedText("• MediaSession expose parfois seulement le titre de l\'épisode, sans saison ni durée.")
      MutedText("• Certaines plateformes (Netflix, Disney+, Canal+…) masquent le titre ou la durée ; rien n\'est alors inventé.")
      MutedText("• Les plateformes d\'anime (Crunchyroll, ADN…) exposent souvent un titre, parfois la saison et l\'épisode.")
      MutedText("• Sans durée fiable, aucun pourcentage ni validation automatique n\'est affiché.")
      // The 60-second figure is plain text here and is not read from any value, so it must be
      // edited by hand to keep it accurate.
      MutedText("• Un saut direct vers la fin ne valide pas le contenu : au moins 60 secondes de lecture observée sont requises.")
      MutedText("• Aucun contournement de DRM, aucune capture d\'écran permanente.")
      MutedText("• Le suivi manuel reste toujours disponible sur la fiche.")
    }
  }

  /**
   * Gives the limits card the LazyItemScope receiver the list expects, reusing the shared
   * limitsContent lambda.
   */
  @JvmField
  val limitsCard: @Composable LazyItemScope.() -> Unit = {
    BorderedCard(content = limitsContent)
  }
}

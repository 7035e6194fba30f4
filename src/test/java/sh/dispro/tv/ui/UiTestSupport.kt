package sh.dispro.tv.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper

/**
 * Waits for [condition], running the main looper meanwhile: the view models resume on Dispatchers.Main
 * after the app's database, DataStore and network work, which runs off the main thread.
 */
fun ComposeContentTestRule.await(condition: () -> Boolean) =
    waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }

fun ComposeContentTestRule.waitFor(matcher: SemanticsMatcher) =
    await { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

/** Waits until the app's stored state satisfies [condition]. */
fun ComposeContentTestRule.waitForState(condition: suspend () -> Boolean) = await { runBlocking { condition() } }

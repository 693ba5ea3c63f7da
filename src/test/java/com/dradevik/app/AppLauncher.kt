package com.dradevik.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command, not one of the tests: opens MainActivity under Robolectric with the stand-ins (the REST
 * backend replacement on this machine) and prints the text the screen shows once the splash is gone.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    init { TestBackend.ensureStarted() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Brand logo").fetchSemanticsNodes().isEmpty() }
        compose.waitForIdle()
        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        compose.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            .forEach(::println)
    }
}

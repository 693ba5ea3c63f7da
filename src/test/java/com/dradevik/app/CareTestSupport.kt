package com.dradevik.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/* Customer-care and notification tests drive MainActivity (AppTestSupport.kt); the shop's own app writes through core's calls. */

fun AppRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun AppRule.scrollTo(text: String) = onNode(hasScrollAction()).performScrollToNode(hasText(text))

/** Home's bell opens Customer Care. */
fun AppRule.openCustomerCare() {
    waitUntil(10_000) { onAllNodesWithContentDescription("NotificationsNone").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription("NotificationsNone").performClick()
    waitUntil(5_000) { shows("Customer Care") }
}

fun AppRule.startRequest(subject: String, message: String) {
    scrollTo("New request")
    onNodeWithText("New request").performClick()
    scrollTo("Send message")
    onNode(hasSetTextAction() and hasText("Subject")).performTextReplacement(subject)
    onNode(hasSetTextAction() and hasText("How can we help?")).performTextInput(message)
    onNodeWithText("Send message").performClick()
}

/** A write by the shop's other app through core's public calls; the stand-in answers on the main looper. */
fun shop(write: suspend () -> Unit) {
    CoroutineScope(Dispatchers.Unconfined).launch { write() }
}

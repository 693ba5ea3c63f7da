package com.dradevik.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dradevik.app.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Customer-care and notification tests drive MainActivity; the shop's own app writes through core's calls. */
typealias CareRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

val CareRule.appViewModel: AppViewModel get() = ViewModelProvider(activity)[AppViewModel::class.java]

/** A new customer signs up through the view model's own call. */
fun CareRule.signUpNewCustomer() {
    runOnUiThread { appViewModel.signUp("Ann Banda", "ann-${System.nanoTime()}@example.com", "0977123456", "secret1") }
    waitUntil(10_000) { appViewModel.currentUser != null }
}

fun CareRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun CareRule.scrollTo(text: String) = onNode(hasScrollAction()).performScrollToNode(hasText(text))

/** Home's bell opens Customer Care. */
fun CareRule.openCustomerCare() {
    waitUntil(10_000) { onAllNodesWithContentDescription("NotificationsNone").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription("NotificationsNone").performClick()
    waitUntil(5_000) { shows("Customer Care") }
}

fun CareRule.startRequest(subject: String, message: String) {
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

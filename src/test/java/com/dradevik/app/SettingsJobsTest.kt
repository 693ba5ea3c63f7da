/*
 * Drives the settings screens of the main activity through Compose UI tests on Robolectric, in a
 * window 400dp wide and 1400dp tall. Each test signs up a new customer through signedInOn, opens
 * one Profile row, acts on the screen, then checks both the shown text and the view model or its
 * local store. The local store keeps data from one test to the next, so the @After reset puts the
 * look back and signs out. Tests that recreate the activity show that a setting comes back from
 * storage and not only from memory.
 */
package com.dradevik.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Preferences, notification settings, addresses, payment methods and the policy pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class SettingsJobsTest : MainActivityTest() {
    /** The local store outlives one test here: each test ends signed out with the default look. */
    @After
    fun reset() = app.runOnUiThread {
        // Dark mode goes back on because the dark-mode test expects one tap on the switch to lead
        // to light colors; if dark mode were left off, that tap would switch the theme the other
        // way.
        app.vm.updateDarkMode(true)
        app.vm.updateFontScale(1f)
        // Signing out comes last, so the next test begins signed out, the way signedInOn expects
        // before it calls signUp.
        app.vm.logout()
    }

    /**
     * Returns the email it signed up with, so callers can read that user's own entries from the
     * local store.
     */
    private fun signedInOn(row: String, email: String = uniqueEmail("sue")): String {
        app.awaitHome()
        app.signUp(email)
        app.tap("Profile")
        app.tap(row)
        return email
    }

    private fun tapIcon(description: String) {
        // Waits up to five seconds for the icon, then taps the first match, because a list can
        // show the same icon once per row.
        app.waitUntil(5_000) { app.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        app.onAllNodes(hasContentDescription(description)).onFirst().performClick()
    }

    @Test
    fun darkModeSwitchesTheThemeAndIsKeptAfterRecreation() {
        signedInOn("Preferences")
        app.tap("Dark Mode")
        // Waiting for the label first means the view model flag is checked only after the screen
        // has changed.
        app.await("Using light colors")
        assertFalse(app.vm.isDarkMode)
        // Recreating the activity and then reading loadDarkMode shows that the light setting was
        // written to the local store.
        app.activityRule.scenario.recreate()
        app.await("Using light colors")
        assertFalse(app.vm.localStore.loadDarkMode())
    }

    /**
     * NATIVE graphics lets Robolectric lay out text with real font metrics, which the height
     * comparison below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFontScaleSliderScalesTextAndIsKeptAfterRecreation() {
        signedInOn("Preferences")
        val before = app.onNode(hasText("Text Size")).fetchSemanticsNode().size.height
        // The slider is the only node with a SetProgress action, so onNode finds exactly one;
        // setting 1.25 directly avoids dragging it.
        app.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(1.25f) }
        app.await("XL (125%)")
        // The "Text Size" label must grow taller once the scale goes up to 1.25.
        assertTrue(app.onNode(hasText("Text Size")).fetchSemanticsNode().size.height > before)
        app.activityRule.scenario.recreate()
        app.await("XL (125%)")
        assertEquals(1.25f, app.vm.fontScale, 0.001f)
    }

    @Test
    fun notificationTogglesAreKeptPerUser() {
        // The customer signed up first is kept so the test can sign back in as them later.
        val ann = signedInOn("Notifications")
        app.tap("Deals & Discounts")
        app.onNode(hasText("Deals & Discounts")).assertIsOff()
        app.runOnUiThread { app.vm.logout() }
        app.signUp(uniqueEmail("bob"))
        app.pressBack()
        app.tap("Profile")
        app.tap("Notifications")
        // The second customer still sees the toggle on, so turning it off did not change a shared
        // setting.
        app.onNode(hasText("Deals & Discounts")).assertIsOn()
        app.runOnUiThread { app.vm.logout() }
        app.runOnUiThread { app.vm.signIn(ann, "secret1") }
        // signIn finishes asynchronously, so the test waits for the view model to report the first
        // customer before it opens Profile.
        app.waitUntil(5_000) { app.vm.currentUser?.email == ann }
        app.pressBack()
        app.tap("Profile")
        app.tap("Notifications")
        // The first customer's switched-off toggle came back after signing in again.
        app.onNode(hasText("Deals & Discounts")).assertIsOff()
    }

    /**
     * Name, phone and address are the same every time, so two saved addresses differ only by label
     * and city.
     */
    private fun fillAddress(label: String, city: String) {
        app.type("Address label", label)
        app.type("Full Name", "Sue Daka")
        app.type("Phone", "0977000222")
        app.type("Address", "Plot 12, Cairo Road")
        app.type("City", city)
        app.tap("Save address")
    }

    @Test
    fun addressesAreListedAddedEditedMadeDefaultAndDeleted() {
        val email = signedInOn("Saved Addresses")
        app.await("No saved addresses yet")
        tapIcon("Add address")
        // Saving an empty form must show the validation message and save nothing.
        app.tap("Save address")
        app.await("Please complete the name, phone, address, and city fields.")
        fillAddress("Home", "Lusaka")
        tapIcon("Add address")
        fillAddress("Work", "Kitwe")
        app.await("Work")
        tapIcon("Set default address")
        // The last Edit button belongs to the Work address, as the final check of label and city
        // shows.
        app.onAllNodes(hasText("Edit")).onLast().performClick()
        app.type("City", "Ndola")
        app.tap("Save address")
        app.await("Ndola", substring = true)
        // The first Delete removes Home, which leaves the Work row.
        app.onAllNodes(hasText("Delete")).onFirst().performClick()
        // The deletion reaches the store asynchronously, so the test polls until one address is
        // left.
        app.waitUntil(5_000) { app.vm.localStore.loadSavedAddresses(email).size == 1 }
        val left = app.vm.localStore.loadSavedAddresses(email).single()
        assertEquals("Work" to "Ndola", left.label to left.city)
        // The address that is left must also be the default.
        assertTrue(left.isDefault)
    }

    private fun savePaymentMethod() = app.tap("Save Payment Method")

    @Test
    fun paymentMethodsAreListedAddedEditedMadeDefaultAndDeleted() {
        val email = signedInOn("Payment Methods")
        app.await("No payment methods yet")
        app.tap("+ Add Payment Method")
        savePaymentMethod()
        app.await("Please complete the payment details before saving.")
        app.type("Phone Number", "0977111222")
        app.type("Account Name", "Sue Daka")
        // The first method saved uses the payment type the form opens with and needs only a phone
        // and an account name.
        savePaymentMethod()
        app.tap("+ Add Payment Method")
        app.tap("Card Payment")
        app.type("Card Number", "4111111111111234")
        app.type("Expiry", "12/28")
        app.type("Account Name", "Sue Daka")
        savePaymentMethod()
        // A card is listed only by its last four digits: "4111111111111234" shows as "**** 1234".
        app.await("**** 1234", substring = true)
        tapIcon("Set default payment method")
        app.onAllNodes(hasText("Edit")).onFirst().performClick()
        app.tap("MTN MoMo")
        savePaymentMethod()
        app.await("MTN MoMo")
        app.onAllNodes(hasText("Delete")).onLast().performClick()
        app.waitUntil(5_000) { app.vm.localStore.loadSavedPaymentMethods(email).size == 1 }
        val left = app.vm.localStore.loadSavedPaymentMethods(email).single()
        // The row that is left is the card, kept as the default with its masked number.
        assertEquals("Card Payment" to "**** 1234", left.type to left.maskedNumber)
        assertTrue(left.isDefault)
    }

    @Test
    fun thePolicyPagesOpenFromPreferencesWithTheirSections() {
        // Each policy link is opened from Preferences and checked by one phrase from its page.
        signedInOn("Preferences")
        listOf(
            "Privacy Policy" to "collects, stores, and uses customer information",
            "Refund Policy" to "within 3 to 7 working days",
            "Terms & Conditions" to "customer responsibilities",
            "About Us" to "Version 2.1.0",
        ).forEach { (link, text) ->
            app.tap(link)
            // A substring match is used because each phrase sits inside a longer paragraph.
            app.await(text, substring = true)
            app.pressBack()
            // Waiting for "Dark Mode" confirms the screen is back on Preferences before the next
            // link is tapped.
            app.await("Dark Mode")
        }
    }
}

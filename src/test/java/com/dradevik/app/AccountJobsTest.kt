/*
 * Walks the account screens as a user would, through MainActivity and the helpers in
 * AppTestSupport (tap, type, await, signUp), and checks both the visible text and AppViewModel
 * state read through app.vm. Most tests start at Home or at the login screen a guest reaches from
 * the Profile tab. They then check currentUser, isSessionLocked or isBiometricLoginEnabled,
 * waiting with waitUntil because the sign-in answers arrive asynchronously. Each test makes its
 * own address with uniqueEmail, which appends System.nanoTime, so sign-ups in one run do not reuse
 * an address. The @After logout means the next test starts from a guest session.
 */
package com.dradevik.app

import android.content.Context
import android.util.Base64
import com.dradevik.app.data.RemoteRepository
import com.dradevik.core.data.UserProfile
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowServiceManager

/** Sign-in guard, sign-in, sign-up, Google and fingerprint sign-in, password reset and change, lock, sign out, profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class AccountJobsTest : MainActivityTest() {
    /** The sign-in service and the local store outlive one test here, so every test ends signed out. */
    @After
    fun signOut() = app.runOnUiThread { app.vm.logout() }

    /**
     * Needs a signed-out session: the Profile tab only shows the login subtitle to a guest, and
     * the wait fails after five seconds otherwise.
     */
    private fun openLoginFromProfileTab() {
        app.awaitHome()
        app.tap("Profile")
        app.await("Sign in to continue to your account")
    }

    /**
     * Finds the fields by their label text and taps Sign In without waiting for the answer, so
     * each caller follows it with await or waitUntil.
     */
    private fun signInOnLogin(email: String, password: String) {
        app.type("Email Address", email)
        app.type("Password", password)
        app.tap("Sign In")
    }

    @Test
    fun aGuestOpeningProfileIsSentToLoginAndSignsUpThere() {
        openLoginFromProfileTab()
        app.tap("Sign Up")
        // The sign-up form's field labels are the same texts the login form uses, so type() finds
        // them on whichever form is showing.
        val email = uniqueEmail("sam")
        app.type("Full Name", "Sam Phiri")
        app.type("Email Address", email)
        app.type("Phone", "0977555111")
        app.type("Password", "secret1")
        app.tap("Sign Up")
        // currentUser is set once the sign-up answer comes back, so the test polls for up to five
        // seconds instead of asserting right after the tap.
        app.waitUntil(5_000) { app.vm.currentUser?.email == email }
        // Checks that the name typed into the form, and not only the email, reached the signed-in
        // profile.
        assertEquals("Sam Phiri", app.vm.currentUser?.fullName)
    }

    @Test
    fun aWrongPasswordShowsTheSignInErrorAndTheRightOneSignsIn() {
        val ann = uniqueEmail("ann")
        val bob = uniqueEmail("bob")
        app.awaitHome()
        app.signUp(ann, "ann-pass")
        // signUp leaves the new account signed in, so each one is logged out to get a guest login
        // screen afterwards.
        app.runOnUiThread { app.vm.logout() }
        app.signUp(bob, "bob-pass")
        app.runOnUiThread { app.vm.logout() }
        openLoginFromProfileTab()
        // The second account's address with the first account's password: the password is valid
        // for some account, so the error shows it is checked against this account.
        signInOnLogin(bob, "ann-pass")
        app.await("The password is incorrect.")
        // The password field shows dots, not what was typed.
        assertFalse(app.shows("ann-pass"))
        // A refused sign-in leaves no user.
        assertNull(app.vm.currentUser)
        // type() uses performTextReplacement, so the retry overwrites the wrong password instead
        // of appending to it.
        signInOnLogin(bob, "bob-pass")
        app.waitUntil(5_000) { app.vm.currentUser?.email == bob }
    }

    @Test
    fun fingerprintLoginIsOfferedAfterSignInAndUnlocksTheLockedSession() {
        val email = uniqueEmail("fay")
        // The account is made directly with FirebaseAuth, so the app only meets it through the
        // login form.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
        openLoginFromProfileTab()
        signInOnLogin(email, "secret1")
        // After the password sign-in the app offers fingerprint login; "Enable" accepts it and the
        // view model flag records that choice.
        app.tap("Enable")
        assertTrue(app.vm.isBiometricLoginEnabled)
        app.tap("Profile")
        app.tap("Lock App")
        // With fingerprint login enabled, locking shows the fingerprint unlock text rather than
        // the password form.
        app.await("Use your fingerprint to unlock this session.")
        // The system prompt is up; the host's sensor accepts the finger.
        app.waitUntil(5_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // The success callback clears the lock asynchronously, hence the wait.
        app.waitUntil(5_000) { !app.vm.isSessionLocked }
    }

    @Test
    fun googleSignInAsksTheCredentialManagerAndShowsItsAnswerOnLogin() {
        // No credential provider is installed here: Google's is a service this host does not have.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        openLoginFromProfileTab()
        app.tap("Continue with Google")
        // The credential manager's error is shown as part of a longer message, so only a substring
        // is matched.
        app.await("no provider dependencies found", substring = true)
        assertNull(app.vm.currentUser)
    }

    @Test
    fun aGoogleIdTokenSignsInThroughTheSignInService() {
        val email = uniqueEmail("gina")
        // Builds the middle, claims part of a three-part dot-separated token: JSON holding only
        // the email, URL-safe Base64 with NO_WRAP so no newline breaks the token; the header and
        // signature parts are plain words.
        val claims = Base64.encodeToString("""{"email":"$email"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        app.awaitHome()
        // The sign-in call is a suspend function, so runBlocking runs it from the test thread and
        // returns the profile.
        val profile = runBlocking { app.vm.signInWithFirebaseGoogleIdToken("header.$claims.signature") }
        assertEquals(email, profile.email)
        app.tap("Profile")
        // Seeing the email on the Profile tab shows that the sign-in reached the UI, not just the
        // returned profile.
        app.await(email)
    }

    @Test
    fun forgotPasswordSendsTheResetLink() {
        openLoginFromProfileTab()
        // A fresh address that was never signed up; the test still expects the reset-sent message.
        app.type("Email Address", uniqueEmail("rita"))
        app.tap("Forgot Password?")
        app.await("a reset link has been sent.", substring = true)
    }

    @Test
    fun thePasswordIsChangedOnSecurityOnlyWithTheCurrentOne() {
        val email = uniqueEmail("chad")
        app.awaitHome()
        app.signUp(email, "old-pass")
        app.tap("Profile")
        app.tap("Login & Security")
        app.type("Current Password", "wrong-pass")
        app.type("New Password", "new-pass")
        app.type("Confirm New Password", "new-pass")
        app.tap("Update Password")
        // A wrong current password gets the same message the login form shows, and the password is
        // not changed.
        app.await("The password is incorrect.")
        // Only the current password is retyped; the two new-password fields keep their values for
        // the second attempt.
        app.type("Current Password", "old-pass")
        app.tap("Update Password")
        app.await("Password updated.")
        // Checks with FirebaseAuth directly, outside the app, that the new password is accepted.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "new-pass").isSuccessful)
    }

    @Test
    fun theProfileHubLocksTheAppAndSignsOut() {
        val email = uniqueEmail("lou")
        app.awaitHome()
        app.signUp(email, "secret1", name = "Lou Zulu")
        app.tap("Profile")
        app.await("Lou Zulu")
        app.tap("Preferences")
        app.await("Dark Mode")
        // Back from Preferences returns to the profile hub, where Lock App is tapped.
        app.pressBack()
        app.tap("Lock App")
        // No fingerprint login was enabled in this test, so the lock shows the password login
        // screen.
        app.await("Sign in to continue to your account")
        assertTrue(app.vm.isSessionLocked)
        // Signing in again with the same account clears the lock.
        signInOnLogin(email, "secret1")
        app.waitUntil(5_000) { !app.vm.isSessionLocked }
        app.tap("Profile")
        app.tap("Sign Out")
        app.waitUntil(5_000) { app.vm.currentUser == null }
        // Sign Out clears the user and also leaves the session unlocked, so a later sign-in does
        // not start locked.
        assertFalse(app.vm.isSessionLocked)
    }

    @Test
    fun editedPersonalInfoIsKeptAfterRecreationAndSentToTheBackend() {
        val email = uniqueEmail("ivy")
        app.awaitHome()
        app.signUp(email)
        app.tap("Profile")
        app.tap("Personal Information")
        app.type("Full Name", "Ivy Tembo")
        app.type("Town", "Ndola")
        app.tap("Save Profile")
        app.await("Profile saved successfully.")
        var remote: UserProfile? = null
        // getProfile answers through a callback that is posted to the main looper; awaitMainLooper
        // idles that looper until remote is set.
        RemoteRepository.getProfile(email) { remote = it }
        awaitMainLooper { remote != null }
        assertEquals("Ivy Tembo", remote?.fullName)
        // recreate destroys and rebuilds the activity; app.vm asks ViewModelProvider on the new
        // activity, so the check reads the state the app kept.
        app.activityRule.scenario.recreate()
        app.await("Ivy Tembo")
        assertEquals("Ndola", app.vm.currentUser?.town)
    }
}

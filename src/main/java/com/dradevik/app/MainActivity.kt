/*
 * Runs the app's root UI. It shows a splash until a fixed delay has passed and the view model
 * reports the session restored, then builds a scaffold around the navigation graph with a bottom
 * bar, a sliding in-app notice banner and a fingerprint-login offer dialog. AppRoot keeps the
 * splash flag and the pending-offer flag, and watches the current route to clear status, reset the
 * category and send signed-out or locked users to Login. Google sign-in goes through Credential
 * Manager, turns the returned credential into an ID token, passes it to the view model, and then
 * either navigates home or raises the offer flag. MainActivity creates the single view model and
 * nav controller, wraps AppRoot in the theme and a Density that carries the view model's font
 * scale, and supplies the fingerprint prompt as a callback.
 */
package com.dradevik.app

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.rememberNavController
import com.dradevik.app.ui.theme.ChibaTechTheme
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.dradevik.app.notifications.InAppNotice
import com.dradevik.app.notifications.InAppNotificationCenter
import com.dradevik.app.ui.theme.Cyan
import com.dradevik.app.ui.theme.ElectricBlue
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.ui.theme.Graphite
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.com.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AppRoot(navController: NavHostController, viewModel: AppViewModel, onBiometricAuth: (() -> Unit) -> Unit) {
    // Starts true each time AppRoot enters composition and flips to false only once, after the
    // delay below; it is also a key of the route guard, so the guard waits for it.
    var showSplash by remember { mutableStateOf(true) }

    // Cold start always shows the splash for a fixed time before any route is built.
    LaunchedEffect(Unit) {
        // 1550 ms is the minimum time the splash stays on screen.
        delay(1550L)
        showSplash = false
    }

    // The splash stays while either condition holds: if restoring the session takes 3 s, the
    // splash lasts 3 s, not 1.55 s. The incoming content fades in over 700 ms after a 120 ms
    // delay, while the outgoing one fades out in 420 ms.
    AnimatedContent(
        targetState = showSplash || !viewModel.isSessionRestored,
        transitionSpec = {
            (fadeIn(animationSpec = tween(700, delayMillis = 120)) togetherWith
                fadeOut(animationSpec = tween(420)))
        },
        label = "app_startup_transition"
    ) { isShowingSplash ->
        if (isShowingSplash) {
            AppSplash()
            // Returning here means none of the effects, navigation handlers or the scaffold below
            // exist while the splash is showing.
            return@AnimatedContent
        }

    // A null user means signed out; the route guard and the offer dialog both read it.
    val user = viewModel.currentUser
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val credentialManager = remember { CredentialManager.create(context) }
    // Keyed on context, so the resource lookup runs again only when the context changes; a null
    // result makes Google sign-in fail with a message instead of calling Credential Manager.
    val webClientId = remember(context) { resolveGoogleWebClientId(context) }
    // The State object is kept as well as the delegate, so AppRootContent can receive it and set
    // the flag, while this function reads it through the delegate.
    val pendingBiometricLoginOfferState = remember { mutableStateOf(false) }
    var pendingBiometricLoginOffer by pendingBiometricLoginOfferState
    // The route set passed to the bottom bar; it is rebuilt on every recomposition of this block.
    val topLevelRoutes = setOf(
        Screen.Home.route,
        Screen.AllPhones.route,
        Screen.Cart.route,
        Screen.Orders.route,
        Screen.Favorites.route,
        Screen.Profile.route,
        Screen.Addresses.route,
        Screen.AddressForm.route,
        Screen.Notifications.route,
        Screen.PaymentMethods.route,
        Screen.AddPaymentMethod.route
    )
    val currentEntry by navController.currentBackStackEntryAsState()
    val currentRoute = currentEntry?.destination?.route
    // Collecting as state makes a newly posted notice recompose the banner.
    val activeNotice by InAppNotificationCenter.notice.collectAsState()

    // Keyed on the notice id, so a new notice cancels the previous countdown and starts a fresh
    // 4.2 s one; when there is no notice, nothing is scheduled.
    LaunchedEffect(activeNotice?.id) {
        val notice = activeNotice ?: return@LaunchedEffect
        delay(4200L)
        InAppNotificationCenter.clear(notice.id)
    }

    // Runs on each route change: it clears the status message once a route exists, then
    // AppRootResetCategory's result is invoked with this effect's coroutine scope.
    LaunchedEffect(currentRoute) {
        if (currentRoute != null) viewModel.clearStatus()
        AppRootResetCategory(currentRoute, viewModel)(this)
    }

    // Resets the category, then pops back to Home without removing it, saving the state of popped
    // entries so restoreState can bring it back; launchSingleTop stops a second Home from being
    // stacked.
    val openHome: () -> Unit = {
        viewModel.resetCategorySelection()
        navController.navigate(Screen.Home.route) {
            popUpTo(Screen.Home.route) { inclusive = false; saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }
    // Uses the same pop-to-Home rules as openHome, so back from Login returns to Home.
    val openLogin: () -> Unit = {
        navController.navigate(Screen.Login.route) {
            popUpTo(Screen.Home.route) { inclusive = false; saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }
    // Launched in the composition's scope, so leaving AppRoot cancels an unfinished sign-in; any
    // thrown error ends in onFailure below, which shows a message and opens Login.
    val startGoogleLogin: () -> Unit = {
        coroutineScope.launch {
            runCatching {
                    // A missing client id throws IllegalStateException inside runCatching, and
                    // onFailure then shows this text.
                    val clientId = webClientId
                        ?: error("Google Sign-In is not configured")
                // Offers every Google account on the device, not only ones authorized before, and
                // always makes the user pick one instead of selecting one on their own.
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(clientId)
                    .setAutoSelectEnabled(false)
                    .build()
                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()
                // Suspends until the user picks an account; dismissing the sheet throws, which
                // leads to the failure branch.
                val result = credentialManager.getCredential(context, request)
                val credential = result.credential
                // Parses the credential's data bundle as a Google ID token; data of another shape
                // throws and is handled by onFailure.
                val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                val signedInUser = viewModel.signInWithFirebaseGoogleIdToken(idToken)
                val alreadyEnabled = viewModel.isBiometricLoginEnabled
                // Goes straight home only when the account matches the saved fingerprint-login
                // email and fingerprint login is on. With fingerprint login on but a different
                // email, the flag is set to false, so there is neither an offer nor a navigation
                // from here.
                if (signedInUser.email == viewModel.loadSavedBiometricEmail() && alreadyEnabled) {
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Home.route) { inclusive = false; saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                } else {
                    pendingBiometricLoginOffer = !alreadyEnabled
                }
            }.onFailure { error ->
                viewModel.showMessage(error.message ?: "Google Sign-In failed")
                navController.navigate(Screen.Login.route) {
                    popUpTo(Screen.Home.route) { inclusive = false; saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }

    // Keying on the route means every navigation re-runs this check. Keying on email and lock
    // state means signing out or locking the session redirects at once, even without a route
    // change.
    // Before the graph reports its first route the user is on no page yet, so nothing is guarded.
    LaunchedEffect(user?.email, viewModel.isSessionLocked, showSplash, currentRoute) {
        // No guard runs during the splash or before the graph reports a route.
        if (showSplash || currentRoute == null) return@LaunchedEffect
        val isGuestPage = currentRoute == Screen.Home.route ||
            currentRoute == Screen.AllPhones.route ||
            // SignUp is where a signed-out user makes an account, so it stays open too.
            currentRoute == Screen.SignUp.route
        // There is no else branch, so a signed-in, unlocked user stays on whatever page they are
        // on.
        when {
            // Home, the phone list and SignUp stay open to guests.
            isGuestPage -> Unit
            // Any page other than the guest pages sends a signed-out or locked user to Login.
            // Login itself is not a guest page, so the effect runs again there, and
            // launchSingleTop stops a second copy from being pushed.
            user == null || viewModel.isSessionLocked -> navController.navigate(Screen.Login.route) {
                popUpTo(Screen.Home.route) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
    }

    Box(Modifier.fillMaxSize()) {
        // The Scaffold adds no window-inset padding of its own, so any system-bar spacing comes
        // from the bars themselves; the padding passed to the content includes the bottom bar's
        // height.
        Scaffold(bottomBar = {
            AppRootBottomBar(topLevelRoutes, currentRoute, navController, viewModel)
        }, contentWindowInsets = WindowInsets(0, 0, 0, 0)) { padding ->
            AppRootContent(navController, viewModel, startGoogleLogin, onBiometricAuth, context, openHome, openLogin, pendingBiometricLoginOfferState)(padding)
        }

        // Declared after the Scaffold inside the Box, so the banner is drawn above the page
        // content.
        PremiumLiveNotification(notice = activeNotice, modifier = Modifier.align(Alignment.TopCenter))

        // Shown only while a user is signed in, an offer is pending and fingerprint login is still
        // off. Every button and dismiss path clears the flag, so the dialog does not come back on
        // recomposition.
        if (user != null && pendingBiometricLoginOffer && !viewModel.isBiometricLoginEnabled) {
            AlertDialog(
                onDismissRequest = { pendingBiometricLoginOffer = false },
                confirmButton = {
                    Button(onClick = {
                        pendingBiometricLoginOffer = false
                        viewModel.enableBiometricLogin(context)
                    }) {
                        Text("Enable")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        pendingBiometricLoginOffer = false
                    }) {
                        Text("Not now")
                    }
                },
                title = { Text("Enable fingerprint login?") },
                text = {
                    Text(
                        "Use fingerprint authentication the next time you open the app. " +
                            "Your Google sign-in will stay on this trusted device."
                    )
                }
            )
        }

    }
    }
}

@Composable
private fun PremiumLiveNotification(
    notice: InAppNotice?,
    modifier: Modifier = Modifier,
) {
    // Slides in from one full height above its own position (-it) while fading and growing from
    // 92%, and leaves the same way in a shorter time; the top inset keeps it clear of the status
    // bar.
    AnimatedVisibility(
        visible = notice != null,
        modifier = modifier
            .zIndex(20f)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top))
            .padding(horizontal = 18.dp, vertical = 8.dp),
        enter = slideInVertically(animationSpec = tween(420)) { -it } +
            fadeIn(animationSpec = tween(320)) +
            scaleIn(animationSpec = tween(420), initialScale = 0.92f),
        exit = slideOutVertically(animationSpec = tween(260)) { -it } +
            fadeOut(animationSpec = tween(220)) +
            scaleOut(animationSpec = tween(220), targetScale = 0.94f),
    ) {
        // Draws nothing while notice is null.
        val item = notice ?: return@AnimatedVisibility
        // Fills the width but stops at 430 dp on wide screens.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 430.dp),
            shape = RoundedCornerShape(32.dp),
            color = Graphite.copy(alpha = 0.96f),
            contentColor = Color.White,
            tonalElevation = 8.dp,
            shadowElevation = 12.dp,
        ) {
            PremiumNoticeContent(item)
        }
    }
}

@Composable
private fun AppSplash() {
    // The logo scales and fades in once when the splash first appears.
    var revealPhase by remember { mutableStateOf(false) }
    // Flips on the first frame, so the two animations below run from their start values to 1.
    LaunchedEffect(Unit) { revealPhase = true }
    // Scale runs 680 ms after an 80 ms delay, while alpha runs 460 ms with no delay, so the logo
    // is fully opaque before it reaches full size.
    val scale by animateFloatAsState(
        targetValue = if (revealPhase) 1f else 0.82f,
        animationSpec = tween(680, delayMillis = 80),
        label = "customer_splash_scale"
    )
    val alpha by animateFloatAsState(
        targetValue = if (revealPhase) 1f else 0f,
        animationSpec = tween(460),
        label = "customer_splash_alpha"
    )
    // A dark radial gradient from the center out to a 1150 px radius, behind the logo column.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF1433A8),
                        Color(0xFF07143F),
                        Color(0xFF020714)
                    ),
                    radius = 1150f
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // The scale and alpha are read inside the graphicsLayer block, so the whole column is
        // scaled and faded as one layer.
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 28.dp, vertical = 36.dp)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    this.alpha = alpha
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The 0.55 weight above the logo and the 0.45 weight below it split the free space,
            // placing the logo a little below the middle.
            Spacer(Modifier.weight(0.55f))
            Image(
                painter = painterResource(R.drawable.chibatech_logo),
                contentDescription = "Brand logo",
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 310.dp)
                    .clip(RoundedCornerShape(30.dp)),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(22.dp))
            Spacer(Modifier.weight(0.45f))
            // With no progress value it runs as an indeterminate bar.
            LinearProgressIndicator(
                modifier = Modifier
                    .width(132.dp)
                    .height(4.dp)
                    .clip(CircleShape),
                color = Color(0xFF21B8FF),
                trackColor = Color.White.copy(alpha = 0.18f)
            )
        }
    }
}

/**
 * getIdentifier returns 0 when a resource name is missing. A generated id that exists but is blank
 * returns null without falling back to the manual one; the result is null when neither resource
 * exists.
 */
private fun resolveGoogleWebClientId(context: Context): String? {
    // Prefer the id generated from google-services.json; otherwise fall back
    // to a manually defined string resource.
    val generatedId = context.resources.getIdentifier(
        "default_web_client_id",
        "string",
        context.packageName,
    )
    if (generatedId != 0) {
        return context.getString(generatedId).takeIf { it.isNotBlank() }
    }

    val manualId = context.resources.getIdentifier(
        "google_web_client_id",
        "string",
        context.packageName,
    )
    return if (manualId != 0) {
        context.getString(manualId).takeIf { it.isNotBlank() }
    } else {
        null
    }
}

/**
 * A floating five-tab bar whose selected tab gets an animated gradient, a raised and enlarged icon
 * and a bold label.
 */
@Composable
fun AppBottomBar(navController: NavHostController, viewModel: AppViewModel) {
    val items = listOf(Screen.Home, Screen.AllPhones, Screen.Cart, Screen.Orders, Screen.Profile)
    // The Profile tab counts as selected on any of these sub-pages, so it stays highlighted on the
    // address and payment screens.
    val profileSectionRoutes = setOf(
        Screen.Profile.route,
        Screen.Addresses.route,
        Screen.AddressForm.route,
        Screen.Notifications.route,
        Screen.PaymentMethods.route,
        Screen.AddPaymentMethod.route
    )
    val currentEntry by navController.currentBackStackEntryAsState()
    val currentDestination = currentEntry?.destination
    val haptic = LocalHapticFeedback.current
    // A background luminance below 0.35 counts as dark: a near-black background, close to 0, gets
    // the dark container color and a stronger outline.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.35f
    Box(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier.widthIn(max = 520.dp),
            shape = RoundedCornerShape(28.dp),
            color = if (isDarkTheme) Color(0xFF0C172A).copy(alpha = 0.98f) else Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 22.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = if (isDarkTheme) 0.22f else 0.12f))
        ) {
            NavigationBar(
                modifier = Modifier
                    .height(76.dp)
                    .clip(RoundedCornerShape(28.dp)),
                containerColor = Color.Transparent,
                tonalElevation = 0.dp
            ) {
            // Each tab keeps its own animated values; the tab list is fixed, so every tab keeps
            // the same animation state across recompositions.
            items.forEach { screen ->
                val selected = when (screen) {
                    Screen.Home -> currentDestination?.route == Screen.Home.route
                    Screen.Profile -> currentDestination?.route in profileSectionRoutes
                    else -> currentDestination?.route == screen.route
                }
                // Runs from 0 to 1 and drives both the label color, blended from muted to white,
                // and the gradient's alpha.
                val selectionProgress by animateFloatAsState(if (selected) 1f else 0f, label = "tab text selection")
                val selectedScale by animateFloatAsState(if (selected) 1.12f else 1f, label = "tab icon scale")
                // A selected icon is lifted 3 dp and scaled to 112%.
                val selectedTranslation by animateDpAsState(if (selected) -3.dp else 0.dp, label = "tab icon lift")
                // On tap it gives haptic feedback and refreshes Orders or Profile data even when
                // that tab is already open; it navigates only from another tab, so tapping the
                // active tab just refreshes.
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        when (screen) {
                            Screen.Orders -> {
                                viewModel.clearStatus()
                                viewModel.refreshOrders()
                            }
                            Screen.Profile -> viewModel.refreshProfileData()
                            else -> Unit
                        }
                        if (!selected) {
                        // Tabs restore their saved back stack state.
                        navController.navigate(screen.route) { launchSingleTop = true; restoreState = true; popUpTo(Screen.Home.route) { saveState = true } }
                        }
                    },
                    label = {
                        Text(
                            screen.label,
                            maxLines = 1,
                            overflow = TextOverflow.Clip,
                            style = MaterialTheme.typography.labelSmall.copy(
                                color = lerp(MutedText, Color.White, selectionProgress),
                                fontWeight = if (selected) FontWeight.Black else FontWeight.SemiBold
                            )
                        )
                    },
                    icon = {
                        Icon(
                            screen.icon,
                            null,
                            tint = if (selected) Color.White else MutedText,
                            modifier = Modifier
                                .size(22.dp)
                                .graphicsLayer {
                                    scaleX = selectedScale
                                    scaleY = selectedScale
                                    translationY = selectedTranslation.toPx()
                                }
                        )
                    },
                    alwaysShowLabel = true,
                    modifier = Modifier
                        .clip(RoundedCornerShape(22.dp))
                        .drawWithContent {
                            // The gradient is painted before drawContent, so it sits behind the
                            // icon and label, and is skipped while it is almost fully faded.
                            if (selectionProgress > 0.01f) {
                                drawRoundRect(
                                    Brush.linearGradient(listOf(Cyan, ElectricBlue)),
                                    alpha = selectionProgress
                                )
                            }
                            drawContent()
                        },
                    colors = NavigationBarItemDefaults.colors(
                        indicatorColor = Color.Transparent,
                        selectedIconColor = Color.White,
                        selectedTextColor = Color.White,
                        unselectedIconColor = MutedText,
                        unselectedTextColor = MutedText
                    )
                )
            }
            }
        }
    }
}

/**
 * The launcher activity: one AppViewModel and one NavController for the whole app, shown inside the
 * app's theme with the saved dark mode and font scale. A FragmentActivity, since the fingerprint
 * prompt needs one.
 */
class MainActivity : FragmentActivity() {
    /**
     * Scoped to the activity, so the same view model lives through configuration changes and is
     * shared by every screen.
     */
    private val viewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            val density = LocalDensity.current
            // Dark mode comes from the view model. The Density keeps the device's pixel density
            // but uses the view model's font scale instead of the system one.
            ChibaTechTheme(darkTheme = viewModel.isDarkMode) {
                CompositionLocalProvider(LocalDensity provides Density(density.density, viewModel.fontScale)) {
                    // Passes the fingerprint prompt as a callback, so composables can ask for
                    // authentication without holding the activity.
                    AppRoot(navController, viewModel, ::authenticateWithBiometric)
                }
            }
        }
    }

    /** Shows the system fingerprint prompt and runs onSuccess once the fingerprint is accepted. */
    private fun authenticateWithBiometric(onSuccess: () -> Unit) {
        // Callbacks run on the main thread. Pressing "Use password" reaches onAuthenticationError
        // as a cancel error, so its text is also shown as a message. A rejected fingerprint is not
        // handled here, so the prompt stays open for another try.
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = viewModel.showMessage(errString.toString())
        })
        // No allowed authenticators are set, so the prompt uses the library's default biometric
        // setting.
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle("Fingerprint login")
                .setNegativeButtonText("Use password")
                .build()
        )
    }
}

/*
 * Draws the sign-in screen. The caller owns the outcome: it passes in callbacks, the loading flag,
 * the error text, the first email and the biometric flags, and the screen keeps only the typed
 * email, the typed password and a flag that limits the automatic fingerprint prompt to once. With
 * forceBiometricOnly false the card holds an email and password form, followed by the Google and
 * sign-up actions. With it true the card shows a locked-session panel for the active profile, and
 * the fingerprint prompt opens by itself. Every color is picked from the brightness of the theme
 * background, and decodeProfilePhotoBitmap plus three private UserProfile extensions supply the
 * panel's photo, letter and name.
 */
package com.dradevik.app.ui.screens

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.core.data.UserProfile

/**
 * Every user action is passed up through a callback and nothing is checked here. onLogin receives
 * the raw email and password, and onForgotPassword receives the raw email, so either one can be
 * empty. isLoading disables the Sign In, Google and biometric buttons. loginError is shown in both
 * modes.
 */
@Composable
fun LoginScreen(
    onLogin: (String, String) -> Unit,
    onGoogleLogin: () -> Unit,
    onBiometricLogin: () -> Unit,
    onForgotPassword: (String) -> Unit,
    onNavigateToSignUp: () -> Unit,
    initialEmail: String,
    canUseBiometric: Boolean,
    loginError: String?,
    isLoading: Boolean,
    forceBiometricOnly: Boolean = false,
    activeProfile: UserProfile? = null
) {
    // Keyed on initialEmail, so when the caller passes a new initialEmail the field resets to it
    // and drops whatever was typed; while initialEmail is unchanged, edits persist across
    // recompositions.
    var email by remember(initialEmail) { mutableStateOf(initialEmail) }
    // Plain remember with no key: the password survives recomposition and switching between modes,
    // but is lost when the composable leaves the composition.
    var password by remember { mutableStateOf("") }
    // Keyed on forceBiometricOnly, so the flag returns to false each time the locked mode turns on
    // or off, which permits one fresh automatic prompt per change.
    var biometricPrompted by remember(forceBiometricOnly) { mutableStateOf(false) }

    // Relative luminance runs from 0 to 1, so a black background (0) selects the dark palette and
    // a white one (1) the light palette; anything below 0.35 counts as dark.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    // The three background colors form the radial gradient from center outward; each pair below
    // gives the dark value first and the light value second.
    val backgroundTop = if (isDark) Color(0xFF132A72) else Color(0xFFEBF2FF)
    val backgroundMid = if (isDark) Color(0xFF071537) else Color(0xFFF7FBFF)
    val backgroundBottom = if (isDark) Color(0xFF030714) else Color(0xFFE6EEFF)
    val logoSurface = if (isDark) Color(0xFF111A2D) else Color(0xFFF8FAFF)
    // In dark mode borders are translucent white instead of a fixed tint, so they pick up whatever
    // surface lies behind them.
    val softBorder = if (isDark) Color.White.copy(alpha = 0.12f) else Color(0xFFD7E2FA)
    val surfaceCard = if (isDark) Color(0xFF101B31) else Color(0xFFF8FAFF)
    val fieldBorder = if (isDark) Color.White.copy(alpha = 0.1f) else Color(0xFFD7E2FA)
    val primaryText = if (isDark) Color(0xFFF4F8FF) else Color(0xFF132042)
    val secondaryText = if (isDark) Color(0xFFC7D4EF) else Color(0xFF69758F)
    val accentText = if (isDark) Color(0xFFC7D4EF) else Color(0xFF7D8AA5)
    // Prompt for the fingerprint once when the session is locked to biometrics only.
    LaunchedEffect(forceBiometricOnly, canUseBiometric) {
        // The effect reruns whenever forceBiometricOnly or canUseBiometric changes. The flag keeps
        // a rerun with the same values from prompting again. If biometrics become available only
        // later, the prompt fires at that point.
        if (forceBiometricOnly && canUseBiometric && !biometricPrompted) {
            // Set before calling out, so a recomposition triggered by onBiometricLogin already
            // sees the flag as true.
            biometricPrompted = true
            onBiometricLogin()
        }
    }

    // A radialGradient with no center given is centered on the box; the radius of 1200 is in
    // pixels, so how far the gradient spreads depends on screen density.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(backgroundTop, backgroundMid, backgroundBottom),
                    radius = 1200f
                )
            )
    ) {
        // Scrolling keeps the form reachable when the keyboard or a small screen leaves less
        // height than the content needs; the 16.dp spacing applies between every direct child,
        // including the spacers.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Circular logo badge with a fixed size of 110.dp, drawn with its own shadow and
                // border above the background.
                Surface(
                    modifier = Modifier.size(110.dp),
                    shape = CircleShape,
                    color = logoSurface,
                    border = BorderStroke(1.dp, softBorder),
                    shadowElevation = 12.dp
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.AccountCircle,
                            contentDescription = "BrightCart",
                            modifier = Modifier.size(72.dp)
                        )
                    }
                }

                Text(
                    "BRIGHTCART",
                    style = MaterialTheme.typography.titleLarge,
                    color = if (isDark) Color.White else BrandBlue,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    "Trust. Shop. Receive.",
                    style = MaterialTheme.typography.bodySmall,
                    color = secondaryText,
                    fontWeight = FontWeight.Medium
                )
            }

            // The heading and subheading switch between the locked text and the sign-in text based
            // on the same forceBiometricOnly flag that chooses the card body.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = if (forceBiometricOnly) "Welcome Back" else "Welcome",
                    style = MaterialTheme.typography.headlineMedium,
                    color = primaryText,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    text = if (forceBiometricOnly) {
                        "Use your fingerprint to unlock this session."
                    } else {
                        "Sign in to continue to your account"
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = secondaryText
                )
            }

            // The card holds either the locked panel or the credential form, plus the error text,
            // which sits below both branches so it appears in either mode.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 12.dp),
                border = BorderStroke(1.dp, fieldBorder)
            ) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Locked mode shows no email or password fields, so the only ways to sign in
                    // are the automatic prompt and the biometric button further down, which
                    // appears only when canUseBiometric is true.
                    if (forceBiometricOnly) {
                        Surface(
                            color = logoSurface,
                            shape = RoundedCornerShape(18.dp),
                            border = BorderStroke(1.dp, softBorder),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Row(
                                modifier = Modifier.padding(16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(14.dp)
                            ) {
                                // The box is clipped to a circle, so a photo cropped to fill it
                                // shows up as a round avatar.
                                Box(
                                    modifier = Modifier
                                        .size(56.dp)
                                        .clip(CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Keyed on the avatar string, so the base64 decoding runs
                                    // again only when the profile's photo data changes, not on
                                    // every recomposition.
                                    val profileBitmap = remember(activeProfile?.avatarUri) {
                                        decodeProfilePhotoBitmap(activeProfile?.avatarUri)
                                    }
                                    when {
                                        // Avatar fallback order: a decoded photo first, then the
                                        // profile's first letter, then a generic account icon when
                                        // there is no profile, no photo and a blank name.
                                        profileBitmap != null -> {
                                            Image(
                                                painter = BitmapPainter(profileBitmap),
                                                contentDescription = "Profile photo",
                                                modifier = Modifier.fillMaxSize(),
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                        // avatarSymbol turns a blank name into an empty string, so
                                        // this check fails and control moves to the icon instead
                                        // of drawing empty text.
                                        activeProfile?.avatarSymbol?.isNotBlank() == true -> {
                                            Text(
                                                activeProfile?.avatarSymbol.orEmpty(),
                                                style = MaterialTheme.typography.headlineMedium
                                            )
                                        }
                                        else -> {
                                            Icon(
                                                imageVector = Icons.Rounded.AccountCircle,
                                                contentDescription = null,
                                                tint = secondaryText,
                                                modifier = Modifier.size(40.dp)
                                            )
                                        }
                                    }
                                }
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // Falls back to "Unlock Session" both when there is no profile
                                    // (the elvis operator) and when the profile's name is blank
                                    // (ifBlank).
                                    Text(
                                        text = activeProfile?.displayName?.ifBlank { "Unlock Session" } ?: "Unlock Session",
                                        style = MaterialTheme.typography.titleMedium,
                                        fontWeight = FontWeight.SemiBold,
                                        color = primaryText
                                    )
                                    Text(
                                        text = "Tap below to verify your fingerprint with the system prompt.",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = secondaryText
                                    )
                                }
                            }
                        }
                    } else {
                        // The email field is shown only in the unlocked mode; its text lives in
                        // the email state above and is read by both Sign In and Forgot Password.
                        OutlinedTextField(
                            value = email,
                            onValueChange = { email = it },
                            label = { Text("Email Address", color = secondaryText) },
                            placeholder = { Text("you@example.com", color = secondaryText) },
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Rounded.Email,
                                    contentDescription = null,
                                    tint = secondaryText
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Email,
                                imeAction = ImeAction.Next
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = surfaceCard,
                                unfocusedContainerColor = surfaceCard,
                                disabledContainerColor = surfaceCard,
                                focusedBorderColor = primaryText,
                                unfocusedBorderColor = fieldBorder,
                                focusedLabelColor = secondaryText,
                                unfocusedLabelColor = secondaryText,
                                cursorColor = primaryText,
                                focusedTextColor = primaryText,
                                unfocusedTextColor = primaryText
                            )
                        )

                        // PasswordVisualTransformation masks only how the text is drawn; the
                        // password state still holds the plain text handed to onLogin.
                        OutlinedTextField(
                            value = password,
                            onValueChange = { password = it },
                            label = { Text("Password", color = secondaryText) },
                            placeholder = { Text("Enter password", color = secondaryText) },
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Rounded.Lock,
                                    contentDescription = null,
                                    tint = secondaryText
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Done
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = surfaceCard,
                                unfocusedContainerColor = surfaceCard,
                                focusedBorderColor = primaryText,
                                unfocusedBorderColor = fieldBorder,
                                focusedLabelColor = secondaryText,
                                unfocusedLabelColor = secondaryText,
                                cursorColor = primaryText,
                                focusedTextColor = primaryText,
                                unfocusedTextColor = primaryText
                            )
                        )

                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            // Passes the current email text, which may be empty, and this link is
                            // not disabled while loading.
                            Text(
                                "Forgot Password?",
                                color = primaryText,
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.clickable { onForgotPassword(email) }
                            )
                        }

                        // Disabling through enabled stops repeated submissions while the caller's
                        // sign-in is in progress.
                        Button(
                            onClick = { onLogin(email, password) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(54.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = BrandBlue,
                                contentColor = Color.White
                            ),
                            enabled = !isLoading
                        ) {
                            // The spinner takes the place of the label while loading, so the
                            // button keeps its 54.dp height and does not jump.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    strokeWidth = 2.5.dp,
                                    modifier = Modifier.size(20.dp),
                                    color = Color.White
                                )
                            } else {
                                Text(
                                    "Sign In",
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }

                    // isNullOrBlank covers both null and whitespace-only messages, and through
                    // Kotlin's smart cast loginError is known to be non-null inside the block.
                    if (!loginError.isNullOrBlank()) {
                        Text(
                            loginError,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // The divider, the Google button and the sign-up link appear only when the session is
            // not locked to biometrics.
            if (!forceBiometricOnly) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The two one-pixel lines mirror each other: this one fades in toward the "OR"
                    // label and the matching line on the right fades out away from it.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(1.dp)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color.Transparent, accentText.copy(alpha = 0.35f))
                                )
                            )
                    )
                    Text("OR", color = accentText, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(1.dp)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(accentText.copy(alpha = 0.35f), Color.Transparent)
                                )
                            )
                    )
                }

                // The disabled colors are set explicitly so the white button stays visibly pale,
                // and does not take the theme's disabled look, while loading.
                Button(
                    onClick = onGoogleLogin,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = Color(0xFF1F1F1F),
                        disabledContainerColor = Color.White.copy(alpha = 0.6f),
                        disabledContentColor = Color(0xFF1F1F1F).copy(alpha = 0.55f)
                    ),
                    enabled = !isLoading
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A colored letter drawn as text takes the place of an image asset for the
                        // brand mark.
                        Text("G", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold, color = Color(0xFF4285F4))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Continue with Google", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    }
                }

                // TextButton lays out its content in a row, so the two texts read as one sentence
                // with only the second part in bold.
                TextButton(onClick = onNavigateToSignUp, modifier = Modifier.fillMaxWidth()) {
                    Text("Don't have an account? ", style = MaterialTheme.typography.bodyMedium)
                    Text("Sign Up", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.ExtraBold)
                }
            }

            // This button appears in both modes whenever the device can use biometrics; in locked
            // mode it is the way to open the prompt again after the automatic one.
            if (canUseBiometric) {
                // It calls the same onBiometricLogin callback as the automatic prompt, so the
                // caller handles both paths the same way.
                Button(
                    onClick = onBiometricLogin,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDark) Color(0xFF152742) else Color(0xFFEAF1FF),
                        contentColor = if (isDark) Color.White else BrandBlue
                    ),
                    enabled = !isLoading
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Rounded.Fingerprint, contentDescription = null)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Use Biometric Login", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // The footer text follows the mode, so in locked mode it does not mention the email
            // and Google options that are hidden.
            Text(
                text = if (forceBiometricOnly) {
                    "Fingerprint unlock is active for this locked session."
                } else {
                    "Need help signing in? Use your email, Google, or fingerprint from this screen."
                },
                modifier = Modifier.padding(horizontal = 4.dp),
                color = secondaryText,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Returns null, and never throws, for a null, blank or non-data URI, for a missing or empty base64
 * payload, for bad base64 and for bytes that do not form an image, so callers can simply fall back
 * to another avatar.
 */
internal fun decodeProfilePhotoBitmap(dataUri: String?): ImageBitmap? {
    // Stops at once when the profile has neither a data URI nor a URL, so the decoder never sees
    // an empty string.
    if (dataUri.isNullOrBlank()) return null
    // An http or file address from profilePhotoUrl fails here, because only inline data URIs are
    // decoded and nothing is fetched.
    if (!dataUri.startsWith("data:", ignoreCase = true)) return null
    // Everything after the first "base64," marker is kept; a data URI without that marker yields
    // the empty default and is rejected just below.
    val payload = dataUri.substringAfter("base64,", "")
    // Stops before decoding when the marker is present but nothing follows it.
    if (payload.isBlank()) return null
    // runCatching turns an IllegalArgumentException from malformed base64, or any other decode
    // failure, into null.
    return runCatching {
        // Base64.DEFAULT accepts the standard alphabet with padding and ignores line breaks inside
        // the payload.
        val bytes = Base64.decode(payload, Base64.DEFAULT)
        // decodeByteArray returns null for bytes it cannot read as an image, and the safe call
        // carries that null through instead of converting it.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
    }.getOrNull()
}

// The locked panel reads these from the profile: its photo, a one-letter symbol and its name.
private val UserProfile.avatarUri: String? get() = profilePhotoDataUri ?: profilePhotoUrl
/**
 * Takes the first character after trimming and uppercases it, so "  ada" becomes "A"; a name that
 * is blank after trimming gives an empty string, not null.
 */
private val UserProfile.avatarSymbol: String? get() = fullName.trim().take(1).uppercase()
/**
 * fullName is read as a non-null string above, so this getter never returns null; the nullable
 * type only lets it sit in the same safe-call chain as the others.
 */
private val UserProfile.displayName: String? get() = fullName

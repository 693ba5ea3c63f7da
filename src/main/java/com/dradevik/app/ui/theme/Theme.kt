/*
 * Sets up the app's brand colours, a light and a dark Material 3 colour scheme, and the theme
 * wrapper that picks one of them from a flag. The background and glass-surface composables read
 * colours from whatever MaterialTheme encloses them. So they should sit inside ChibaTechTheme to
 * follow its light or dark choice. The two backgrounds pick their gradient from the luminance of
 * the current scheme's background, not from the flag.
 */
package com.dradevik.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradevik.core.ui.theme.ChibaTechTypography

/**
 * Each value is ARGB hex with an FF alpha byte, so every brand colour is fully opaque.
 */
val BrandBlue = Color(0xFF2563EB)
val BrandMist = Color(0xFFEAF2FF)

/**
 * Several colours change roles between schemes: BrightBlue is the light secondary but the dark
 * primary, and RoyalBlue is the light primary but the dark tertiary.
 */
val BrightBlue = Color(0xFF38BDF8)
val Graphite = Color(0xFF0F172A)
val MutedText = Color(0xFF64748B)
val RoyalBlue = Color(0xFF1D4ED8)
val SoftStroke = Color(0xFFCBD5E1)
val SuccessGreen = Color(0xFF16A34A)
val DangerRed = Color(0xFFDC2626)
val WarningGold = Color(0xFFF59E0B)
val NavyBackground = Color(0xFF07111F)
val ElectricBlue = Color(0xFF00C2FF)
val ElectricBlueDeep = Color(0xFF0A2A66)
val Cyan = Color(0xFF22D3EE)

/**
 * Roles not named here keep the defaults of lightColorScheme. The background value is also the
 * first stop of the light gradients below, so the two line up.
 */
private val LightColors = lightColorScheme(
    primary = RoyalBlue,
    onPrimary = Color.White,

    secondary = BrightBlue,
    onSecondary = Color.White,

    tertiary = ElectricBlue,
    onTertiary = Color.White,

    background = Color(0xFFF7FAFF),
    onBackground = Graphite,
    surface = Color.White,
    onSurface = Graphite,
    surfaceVariant = Color(0xFFEAF1FF),
    onSurfaceVariant = Graphite,
    outline = SoftStroke
)

/**
 * Tertiary reuses RoyalBlue, keeping the dark scheme entirely blue.
 */
private val DarkColors = darkColorScheme(
    primary = BrightBlue,
    onPrimary = Color.White,

    secondary = ElectricBlue,
    onSecondary = Color.White,

    tertiary = RoyalBlue,
    onTertiary = Color.White,

    background = NavyBackground,
    onBackground = Color(0xFFF1F5F9),
    surface = Color(0xFF0E1728),
    onSurface = Color(0xFFF1F5F9),
    surfaceVariant = Color(0xFF14213A),
    onSurfaceVariant = Color(0xFFE2E8F0),
    outline = Color(0xFF334155)
)

/**
 * The scheme follows only the darkTheme flag, which defaults to false, so callers get the light
 * scheme unless they pass true.
 */
@Composable
fun ChibaTechTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = ChibaTechTypography,
        content = content
    )
}

/**
 * Worked check: the light background F7FAFF has a luminance near 0.95 and NavyBackground near
 * 0.005, so the 0.35 threshold cleanly separates the two schemes.
 */
@Composable
fun PremiumAmbientBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // A low-luminance background means the dark scheme is active.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f

    // The caller's modifier is applied before fillMaxSize and the gradient. Linear gradient
    // defaults run diagonally from the top-left to the bottom-right corner, and the content is
    // drawn on top.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = if (isDark) {
                        // The dark stops brighten steadily from NavyBackground towards a lighter
                        // navy.
                        listOf(
                            NavyBackground,
                            Color(0xFF0B1730),
                            Color(0xFF10254A)
                        )
                    } else {
                        listOf(
                            Color(0xFFF7FAFF),
                            BrandMist,
                            Color.White
                        )
                    }
                )
            )
    ) {
        // Content sits in a Box, so children stack over each other unless they lay themselves out.
        content()
    }
}

/**
 * The light gradient matches PremiumAmbientBackground. The dark one ends on NavyBackground, so it
 * starts and ends on one colour and stays darker than the ambient variant.
 */
@Composable
fun PremiumNavyBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // A low-luminance background means the dark scheme is active.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = if (isDark) {
                        listOf(
                            NavyBackground,
                            Color(0xFF0B1730),
                            NavyBackground
                        )
                    } else {
                        listOf(
                            Color(0xFFF7FAFF),
                            BrandMist,
                            Color.White
                        )
                    }
                )
            )
    ) {
        // As in the ambient variant, the content is layered over the gradient.
        content()
    }
}
/**
 * A card whose surface colour comes from the active scheme, laid out as a padded column.
 */
@Composable
fun PremiumGlassSurface(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    // At 0.88 alpha the scheme surface lets the gradient behind show through slightly. The border
    // uses SoftStroke in both schemes, not colorScheme.outline.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(cornerRadius),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.88f),
        tonalElevation = 2.dp,
        shadowElevation = 8.dp,
        border = BorderStroke(1.dp, SoftStroke.copy(alpha = 0.42f))
    ) {
        // The column fills the card's width inside 16 dp padding, and the ColumnScope receiver
        // lets callers use column-only modifiers.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            content = content
        )
    }
}

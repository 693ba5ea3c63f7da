/*
 * Defines the brand palette, light and dark Material 3 color schemes, a typography scale, and
 * corner shapes, and installs them all through ChibaTechTheme. The wordmark, ambient background
 * and glass surface composables read MaterialTheme.colorScheme, so they pick up these colors only
 * when placed inside ChibaTechTheme. The background and glass surface do not receive the dark
 * flag. Instead, each one infers dark mode from the luminance of the scheme's background color.
 * Many palette values are aliases, so editing one base color can change several scheme roles at
 * once.
 */
package com.dradevik.core.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradevik.core.R

val MidnightBlack = Color(0xFF07090D)
val PrimaryNavy   = Color(0xFF0A1633)
/**
 * DarkNavy holds the same value as PrimaryNavy, and NavyBackground is built from DarkNavy.
 * Changing PrimaryNavy therefore moves the light tertiary, the dark background, the dark
 * onTertiary, and the first stop of the dark ambient gradient.
 */
val DarkNavy      = PrimaryNavy
val PrimaryBlue   = Color(0xFF146BFF)
val BrightBlue    = Color(0xFF00A6FF)
val CyanHighlight = Color(0xFF46D3FF)
val PurpleAccent  = Color(0xFF7A4DFF)
val LightBlue     = Color(0xFFEDF4FF)
val VeryLightBlue = Color(0xFFF5F7FB)
val LightLavender = Color(0xFFF2F0FF)
val SurfaceWhite  = Color(0xFFFFFFFF)

val MainText      = Color(0xFF101828)
val SecondaryText = Color(0xFF475467)
val MutedText     = Color(0xFF98A2B3)

val SuccessGreen  = Color(0xFF12B76A)
val Emerald = Color(0xFF039855)
val GoldAccent    = Color(0xFFD6A74E)
val WarningGold   = Color(0xFFF79009)
val DangerRed = Color(0xFFD92D20)

val Border        = Color(0xFFD9E0EA)
val SoftBlueBorder = Color(0xFFA9C2FF)

/**
 * These aliases resolve to earlier palette values. ElectricBlue is BrightBlue, and RoyalBlue
 * chains through BrandBlue to PrimaryBlue. Graphite is MainText, SoftStroke is Border, and
 * BrandMist is LightBlue. ElectricBlueDeep, DarkSurface and DarkElevatedSurface are new colors.
 */
val ElectricBlue = BrightBlue
val ElectricBlueDeep = Color(0xFF0A2A66)
val BrandBlue = PrimaryBlue
val BrandMist = LightBlue
val Graphite = MainText
val RoyalBlue = BrandBlue
val SoftStroke = Border
val NavyBackground = DarkNavy
val DarkSurface = Color(0xFF0E1526)
val DarkElevatedSurface = Color(0xFF151F35)
/**
 * Every TextStyle in ChibaTechTypography uses this family, which holds one Font entry. Each
 * style's weight is requested from that single resource.
 */
private val InterFontFamily = FontFamily(
    Font(R.font.inter_variable)
)
/**
 * The light scheme is built from the aliases. RoyalBlue (PrimaryBlue) is primary and ElectricBlue
 * (BrightBlue) is secondary, with Graphite text on the white and very light blue surfaces.
 */
private val LightColors = lightColorScheme(
    primary = RoyalBlue,
    onPrimary = SurfaceWhite,
    secondary = ElectricBlue,
    onSecondary = SurfaceWhite,
    tertiary = NavyBackground,
    onTertiary = SurfaceWhite,
    background = VeryLightBlue,
    onBackground = Graphite,
    surface = SurfaceWhite,
    onSurface = Graphite,
    surfaceVariant = BrandMist,
    onSurfaceVariant = Graphite,
    outline = SoftStroke
)

/**
 * The dark scheme swaps the light primary and secondary, so ElectricBlue becomes primary. It also
 * inverts tertiary to BrandMist on NavyBackground. The on-colors and outline are literal colors
 * that appear nowhere else in the palette.
 */
private val DarkColors = darkColorScheme(
    primary = ElectricBlue,
    onPrimary = SurfaceWhite,
    secondary = RoyalBlue,
    onSecondary = SurfaceWhite,
    tertiary = BrandMist,
    onTertiary = NavyBackground,
    background = NavyBackground,
    onBackground = Color(0xFFF8FAFC),
    surface = DarkSurface,
    onSurface = Color(0xFFF8FAFC),
    surfaceVariant = DarkElevatedSurface,
    onSurfaceVariant = Color(0xFFE2E8F0),
    outline = Color(0xFF334155)
)
/**
 * Display styles tighten letter spacing, from -0.4 sp at 34 sp to -0.3 sp at 30 sp. headlineLarge
 * shares displayMedium's 30/36 sp size but keeps the default spacing. Slots not listed here keep
 * the Material defaults.
 */
val ChibaTechTypography = Typography(
    displayLarge = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 34.sp,
        lineHeight = 40.sp,
        letterSpacing = (-0.4).sp,
        fontWeight = FontWeight.ExtraBold
    ),
    displayMedium = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 30.sp,
        lineHeight = 36.sp,
        letterSpacing = (-0.3).sp,
        fontWeight = FontWeight.ExtraBold
    ),
    headlineLarge = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 30.sp,
        lineHeight = 36.sp,
        fontWeight = FontWeight.ExtraBold
    ),
    headlineMedium = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 24.sp,
        lineHeight = 30.sp,
        fontWeight = FontWeight.Bold
    ),
    headlineSmall = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 20.sp,
        lineHeight = 26.sp,
        fontWeight = FontWeight.Bold
    ),
    titleLarge = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 18.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.SemiBold
    ),
    titleMedium = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 16.sp,
        lineHeight = 22.sp,
        fontWeight = FontWeight.SemiBold
    ),
    titleSmall = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        fontWeight = FontWeight.SemiBold
    ),
    bodyLarge = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.Normal
    ),
    bodyMedium = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 14.sp,
        lineHeight = 21.sp,
        fontWeight = FontWeight.Normal
    ),
    bodySmall = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 12.sp,
        lineHeight = 18.sp,
        fontWeight = FontWeight.Normal
    ),
    labelLarge = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 14.sp,
        lineHeight = 18.sp,
        fontWeight = FontWeight.SemiBold
    ),
    labelMedium = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        fontWeight = FontWeight.SemiBold
    ),
    labelSmall = TextStyle(
        fontFamily = InterFontFamily,
        fontSize = 11.sp,
        lineHeight = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
)

/**
 * darkTheme defaults to false rather than following the system setting, so DarkColors is used only
 * when a caller passes true. Shapes come from ChibaTechShapes further down the file; it is read at
 * composition time, after every top-level value has been initialized.
 */
@Composable
fun ChibaTechTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = ChibaTechTypography,
        shapes = ChibaTechShapes,
        content = content
    )
}

/**
 * The default parameters are read from the current MaterialTheme at the call site. Inside a light
 * ChibaTechTheme, CHIBA is drawn in Graphite and TECH in RoyalBlue. In the dark scheme they become
 * the light onSurface literal and ElectricBlue.
 */
@Composable
fun ChibaTechWordmark(
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.titleLarge,
    chibaColor: Color = MaterialTheme.colorScheme.onSurface,
    techColor: Color = MaterialTheme.colorScheme.primary
) {
    androidx.compose.material3.Text(
        text = buildAnnotatedString {
            // The Black weight is set on both spans and on the overall style. This keeps both
            // halves at that weight even when the caller's style carries a different weight.
            withStyle(SpanStyle(color = chibaColor, fontWeight = FontWeight.Black)) {
                append("CHIBA")
            }
            withStyle(SpanStyle(color = techColor, fontWeight = FontWeight.Black)) {
                append("TECH")
            }
        },
        style = style.copy(
            fontWeight = FontWeight.Black,
            letterSpacing = 0.35.sp
        ),
        maxLines = 1,
        modifier = modifier
    )
}

@Composable
fun PremiumAmbientBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // A low-luminance background means the dark color scheme is active.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    // The linear gradient stops run from the top-left to the bottom-right of the box, because no
    // start or end offset is given.
    val background = if (isDark) {
        Brush.linearGradient(
            listOf(
                DarkNavy,
                Color(0xFF0B1730),
                Color(0xFF10254A)
            )
        )
    } else {
        Brush.linearGradient(
            listOf(
                VeryLightBlue,
                LightLavender,
                SurfaceWhite
            )
        )
    }

    // The highlight fades from a translucent blue at the center of the box to transparent. Dark
    // mode uses a brighter blue at a higher alpha (0.12) than light mode (0.08), so the glow stays
    // visible on navy.
    val highlight = if (isDark) {
        Brush.radialGradient(
            listOf(BrightBlue.copy(alpha = 0.12f), Color.Transparent)
        )
    } else {
        Brush.radialGradient(
            listOf(PrimaryBlue.copy(alpha = 0.08f), Color.Transparent)
        )
    }

    // The caller's modifier is applied first, and the background is then forced to fill all
    // available size. A size modifier passed in by the caller therefore limits the area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(background)
    ) {
        // The highlight layer is drawn before content, so it sits beneath every child. Children
        // are stacked at the top-start corner because content runs directly in the Box.
        Box(modifier = Modifier.fillMaxSize().background(highlight))
        content()
    }
}

@Composable
fun PremiumGlassSurface(
    modifier: Modifier = Modifier,
    cornerRadius: androidx.compose.ui.unit.Dp = 24.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    // Dark mode is detected with the same 0.35 luminance test as PremiumAmbientBackground. A dark
    // scheme gives the surface 0.92 alpha and a light one gives it 0.97, letting the ambient
    // gradient show through slightly more on navy.
    androidx.compose.material3.Surface(
        modifier = modifier,
        shape = RoundedCornerShape(cornerRadius),
        color = MaterialTheme.colorScheme.surface.copy(
            alpha = if (MaterialTheme.colorScheme.background.luminance() < 0.35f) 0.92f else 0.97f
        ),
        tonalElevation = 2.dp,
        shadowElevation = 8.dp,
        border = null
    ) {
        // The column fills the surface width and adds 16 dp of padding. Children therefore lay out
        // 32 dp narrower than the surface and start at the top-left.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}
/**
 * Only the small, medium and large slots are overridden; extraSmall and extraLarge keep the
 * Material defaults. The 24 dp medium radius matches PremiumGlassSurface's default cornerRadius,
 * but the two values are set separately.
 */
val ChibaTechShapes = Shapes(
    small = RoundedCornerShape(16.dp),
    medium = RoundedCornerShape(24.dp),
    large = RoundedCornerShape(32.dp)
)

/*
 * Collects the app's shared header pieces. BrandTopBar maps its simpler options onto
 * BrandTopBarContent: it picks colors from the style and folds support and other badges into one
 * bell slot. FeatureTopBar is the smaller back, title and action row used by the account screens.
 * The remaining functions draw the brand mark, the title text and count badges, which other
 * screens can reuse.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.RoyalBlue
import com.dradevik.com.R

/**
 * The app's top bar. Support replies and other unread badges share the bell slot of
 * BrandTopBarContent; SolidBlue draws white content on a blue gradient, PlainWhite uses the surface.
 */
@Composable
fun BrandTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    onHome: (() -> Unit)? = null,
    showCart: Boolean = false,
    cartCount: Int = 0,
    onCart: (() -> Unit)? = null,
    showSupport: Boolean = false,
    supportCount: Int = 0,
    onSupport: (() -> Unit)? = null,
    showBadge: Boolean = false,
    badgeCount: Int = 0,
    style: TopBarStyle = TopBarStyle.PlainWhite
) {
    val solid = style == TopBarStyle.SolidBlue
    // The theme counts as dark when the background's luminance is under 0.35. The bell shows if
    // either flag is set. Its count is supportCount whenever showSupport is true, and badgeCount
    // otherwise, so showBadge alone with badgeCount 3 shows 3. Taps on the bell always go to
    // onSupport, and the preferences and info buttons are always off here.
    BrandTopBarContent(
        backgroundBrush = if (solid) Brush.horizontalGradient(listOf(RoyalBlue, BrandBlue))
        else SolidColor(MaterialTheme.colorScheme.surface),
        compact = false,
        onBack = onBack,
        onHome = onHome,
        title = title,
        isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f,
        contentColor = if (solid) Color.White else MaterialTheme.colorScheme.onSurface,
        showNotification = showSupport || showBadge,
        notificationCount = if (showSupport) supportCount else badgeCount,
        onNotification = onSupport,
        showCart = showCart,
        cartCount = cartCount,
        onCart = onCart,
        showPreferences = false,
        onPreferences = null,
        showInfo = false,
        onInfo = null
    )
}

/**
 * Title bar of the account feature screens: back, title and one optional action.
 */
@Composable
fun FeatureTopBar(
    title: String,
    onBack: () -> Unit,
    actionIcon: ImageVector? = null,
    actionDescription: String? = null,
    onActionClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
        // weight(1f) gives the title the width between the back button and the action, which
        // pushes the action to the end and ellipsizes a long title on one line.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (actionIcon != null) {
            // With an icon but no onActionClick, the button still shows, and a tap does nothing.
            IconButton(onClick = { onActionClick?.invoke() }) {
                Icon(actionIcon, contentDescription = actionDescription, tint = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/**
 * The title of a bar. The brand name itself gets the two-tone wordmark of core's theme.
 */
@Composable
fun ChibaTechWordmark(text: String, modifier: Modifier = Modifier, fallbackColor: Color) {
    // The comparison ignores case, so any casing of the brand name gets the two-tone wordmark,
    // with fallbackColor passed as its chibaColor. Any other text is drawn as a plain one-line
    // title.
    if (text.equals("CHIBATECH", ignoreCase = true)) {
        com.dradevik.core.ui.theme.ChibaTechWordmark(modifier = modifier, chibaColor = fallbackColor)
    } else {
        Text(
            text,
            modifier = modifier,
            color = fallbackColor,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun BrandMark(size: Dp) {
    // Draws the bundled logo drawable as a square of the given size.
    Image(
        painter = painterResource(R.drawable.chibatech_logo),
        contentDescription = "ChibaTech",
        modifier = Modifier.size(size)
    )
}

/**
 * Another name for BrandMark, taking the same size.
 */
@Composable
fun BrandLogo(size: Dp) = BrandMark(size)

@Composable
fun BrandMarkTile(modifier: Modifier = Modifier, compact: Boolean = false) {
    // The tile is 36dp around a 28dp mark, or 32dp around 24dp when compact, leaving 4dp of tinted
    // margin on each side. The tint is the primary color at 15% alpha.
    Box(
        modifier = modifier
            .size(if (compact) 32.dp else 36.dp)
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        BrandMark(if (compact) 24.dp else 28.dp)
    }
}

/**
 * An icon button whose count badge pops in above zero. The icon's own name is its description
 * ("ShoppingCart", "NotificationsNone", ...).
 */
@Composable
fun AnimatedIconBadge(count: Int, icon: ImageVector, contentColor: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // The badge scales in when count rises above zero and scales out when it drops to zero or
        // below.
        BadgedBox(badge = {
            AnimatedVisibility(visible = count > 0, enter = scaleIn(), exit = scaleOut()) {
                // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
                Badge { Text(if (count > 99) "99+" else count.toString()) }
            }
        }) {
            // The description is the icon's name after its last dot, so "Outlined.ShoppingCart"
            // becomes "ShoppingCart".
            Icon(icon, contentDescription = icon.name.substringAfterLast('.'), tint = contentColor)
        }
    }
}

/*
 * Draws an app top bar as one full-width row: a left cluster with either a back button or a brand
 * tile, then the title wordmark and a subtitle, and a right cluster of optional action icons. All
 * sizes come from the compact flag, and all behaviour comes from the nullable callbacks and show
 * flags, so callers choose which controls appear by passing null or false. No state is held here;
 * each recomposition rebuilds the bar from its parameters.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A null callback has different effects by slot: a null onBack swaps the back button for the brand
 * tile, and a null onHome hides the home button and makes the tile and wordmark taps inert. A null
 * notification, cart, preferences or info handler still shows its icon, but with a no-op tap.
 */
@Composable
internal fun BrandTopBarContent(
    backgroundBrush: Brush,
    compact: Boolean,
    onBack: (() -> Unit)?,
    onHome: (() -> Unit)?,
    title: String,
    isDark: Boolean,
    contentColor: Color,
    showNotification: Boolean,
    notificationCount: Int,
    onNotification: (() -> Unit)?,
    showCart: Boolean,
    cartCount: Int,
    onCart: (() -> Unit)?,
    showPreferences: Boolean,
    onPreferences: (() -> Unit)?,
    showInfo: Boolean,
    onInfo: (() -> Unit)?
) {
    // statusBarsPadding comes before background, so the brush fills only the area below the status
    // bar inset, not behind it. Compact mode uses 14.dp padding on all sides instead of 18.dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .background(backgroundBrush)
            .padding(horizontal = if (compact) 14.dp else 18.dp, vertical = if (compact) 14.dp else 18.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Spacing between the leading control and the title column is 10.dp when compact and 12.dp
        // otherwise; the right cluster uses the same values.
        Row(horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The back button takes priority: when onBack is set, the brand tile is not shown at
            // all, even if onHome is also set.
            if (onBack != null) {
                // The back tile is 32.dp when compact or 36.dp otherwise, while its arrow icon
                // stays 18.dp in both sizes.
                Box(
                    modifier = Modifier
                        .size(if (compact) 32.dp else 36.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .bounceClick(onClick = onBack),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            } else {
                // Passing enabled = onHome != null turns off the tile's tap when there is no home
                // handler, and the safe call keeps the lambda from failing if onHome is null.
                BrandMarkTile(
                    modifier = Modifier.bounceClick(enabled = onHome != null) { onHome?.invoke() },
                    compact = compact
                )
            }
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // In dark mode the fallback colour is forced to white, ignoring contentColor.
                ChibaTechWordmark(
                    text = title,
                    modifier = Modifier.clickable(enabled = onHome != null) { onHome?.invoke() },
                    fallbackColor = if (isDark) Color.White else contentColor
                )
                // The comparison ignores case, so "ChibaTech" and "chibatech" also get this
                // tagline; any other title gets the second line instead.
                if (title.equals("CHIBATECH", ignoreCase = true)) {
                    // This branch adds 4.dp top padding and medium weight at 0.68 alpha. The other
                    // branch has no padding at 0.63 alpha.
                    Text(
                        text = "Trust. Shop. Receive.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f),
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                } else {
                    Text(
                        text = "Secure checkout. Live order updates.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.63f)
                    )
                }
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The home button is a 48.dp circle with a tinted surfaceVariant background. It calls
            // the same onHome as the brand tile and wordmark.
            if (onHome != null) {
                IconButton(
                    onClick = onHome,
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.65f),
                            shape = CircleShape
                        )
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Home,
                        contentDescription = "Home",
                        tint = contentColor
                    )
                }
            }

            if (showNotification) {
                // The count is passed through unchanged.
                AnimatedIconBadge(
                    count = notificationCount,
                    icon = Icons.Outlined.NotificationsNone,
                    contentColor = contentColor,
                    onClick = onNotification ?: {}
                )
            }

            if (showCart) {
                AnimatedIconBadge(
                    count = cartCount,
                    icon = Icons.Outlined.ShoppingCart,
                    contentColor = contentColor,
                    onClick = onCart ?: {}
                )
            }

            // Preferences always passes a count of 0, since it has no count parameter of its own.
            if (showPreferences) {
                AnimatedIconBadge(
                    count = 0,
                    icon = Icons.Outlined.Settings,
                    contentColor = contentColor,
                    onClick = onPreferences ?: {}
                )
            }

            if (showInfo) {
                // Unlike the home button, the info button has no size or background modifier, so
                // it uses IconButton's default look.
                IconButton(onClick = onInfo ?: {}) {
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = "Info",
                        tint = contentColor
                    )
                }
            }
        }
    }
}

/*
 * Draws one animated bottom navigation item per screen and handles taps that move between tabs. A
 * selected flag is worked out from the current destination and drives three float animations for
 * icon scale, indicator circle and label fade. Taps give haptic feedback, then go home with a
 * cleared category, pop back on the current tab, or switch tabs while saving and restoring each
 * tab's back stack. The cart item also shows an error-colored count badge read from the view
 * model.
 */
package com.dradevik.app

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.dradevik.app.viewmodel.AppViewModel

@Composable
private fun RowScope.NavBarItemContent(
    items: List<Screen>,
    accountMenuRoutes: Set<String>,
    currentDestination: NavDestination?,
    viewModel: AppViewModel,
    hapticFeedback: HapticFeedback,
    navController: NavHostController
) {
    items.forEach { screen ->
        // Profile stays highlighted on every account menu screen.
        val selected = if (screen == Screen.Profile) {
            // Exact route match against the set, so Profile is selected on any account menu screen
            // even though they are different routes.
            currentDestination?.route in accountMenuRoutes
        } else {
            // The hierarchy holds the destination and its parent graphs, so a tab whose route is a
            // nested graph stays selected on that graph's child screens; a null destination gives
            // false.
            currentDestination?.hierarchy?.any { it.route == screen.route } == true
        }
        // Only the cart item reads the count; every other item gets 0, which hides the badge.
        val cartCount = if (screen == Screen.Cart) viewModel.cartCount() else 0
        // Grows the selected icon to 1.08x with a non-bouncing spring; the per-route label keeps
        // each item's animation distinct.
        val iconScale by animateFloatAsState(
            targetValue = if (selected) 1.08f else 1f,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessMediumLow
            ),
            label = "nav_icon_scale_${screen.route}"
        )
        // Fades the circular primary background from 0 to 1 over 220 ms; this circle is the
        // visible selection indicator because the built-in one is made transparent below.
        val indicatorAlpha by animateFloatAsState(
            targetValue = if (selected) 1f else 0f,
            animationSpec = tween(220),
            label = "nav_indicator_alpha_${screen.route}"
        )
        // Unselected labels sit at 0.78 alpha and fade to 1 over 220 ms when selected.
        val labelAlpha by animateFloatAsState(
            targetValue = if (selected) 1f else 0.78f,
            animationSpec = tween(220),
            label = "nav_label_alpha_${screen.route}"
        )
        // Screens outside the five tabs fall back to the home icon.
        val icon = when (screen) {
            Screen.Home -> Icons.Outlined.Home
            Screen.AllPhones -> Icons.Outlined.Category
            Screen.Cart -> Icons.Outlined.ShoppingCart
            Screen.Orders -> Icons.Outlined.Inventory2
            Screen.Profile -> Icons.Outlined.PersonOutline
            else -> Icons.Outlined.Home
        }
        // Selected icons are white so they stand out on the primary circle drawn in the icon box.
        NavigationBarItem(
            selected = selected,
            onClick = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                val isAlreadyOnHome = currentDestination?.hierarchy?.any {
                    // Checked through the hierarchy, so a screen nested under home counts as
                    // already being on home.
                    it.route == Screen.Home.route
                } == true
                if (screen.route == Screen.Home.route && !isAlreadyOnHome) {
                    // Going home from another tab first clears the category selection; tapping
                    // Home while already there skips this and falls to the branches below.
                    viewModel.resetCategorySelection()
                    navController.navigate(Screen.Home.route) {
                        // Popping to the graph's start destination with saveState, together with
                        // restoreState and launchSingleTop, keeps one saved stack per tab and no
                        // duplicate copies of a tab on top.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                } else if (currentDestination?.route == screen.route) {
                    // Tapping the tab that is already shown pops back to that route's entry
                    // without removing it.
                    navController.popBackStack(screen.route, inclusive = false)
                } else {
                    // Any other tab switch uses the same save-and-restore pattern as the home
                    // branch.
                    navController.navigate(screen.route) {
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            },
            icon = {
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // Scaling in the graphics layer enlarges only the drawing, so the
                            // item's layout size does not change.
                            scaleX = iconScale
                            scaleY = iconScale
                        }
                        .background(
                            MaterialTheme.colorScheme.primary.copy(alpha = indicatorAlpha),
                            CircleShape
                        )
                        .padding(6.dp)
                ) {
                    Icon(icon, contentDescription = screen.label)
                    // The badge appears only for a positive count, as an 18 dp shape at the icon's
                    // top-end corner.
                    if (cartCount > 0) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(18.dp)
                                .background(MaterialTheme.colorScheme.error, MaterialTheme.shapes.extraLarge),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = cartCount.toString(),
                                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
                                color = Color.White
                            )
                        }
                    }
                }
            },
            label = {
                Text(
                    text = if (screen == Screen.AllPhones) "Products" else screen.label,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold
                    ),
                    modifier = Modifier.graphicsLayer { alpha = labelAlpha }
                )
            },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = Color.White,
                selectedTextColor = MaterialTheme.colorScheme.primary,
                indicatorColor = Color.Transparent,
                unselectedIconColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                unselectedTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f)
            )
        )
    }
}

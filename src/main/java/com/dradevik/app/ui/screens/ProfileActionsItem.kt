/*
 * Renders the account action buttons for a profile list item, choosing the layout from the sign-in
 * flag captured at construction. When signed in, it shows a lock button and a sign-out button side
 * by side. Otherwise it shows a single full-width sign-in button. Each button only forwards its
 * click to the matching callback, and every button takes its colors from the two logout colors.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Flag and callbacks are fixed vals, so a change in sign-in state only appears once a new instance
 * is built and invoked.
 */
internal class ProfileActionsItem(
    private val isSignedIn: Boolean,
    private val onSignIn: () -> Unit,
    private val logoutContainer: Color,
    private val logoutContent: Color,
    private val onLockApp: () -> Unit,
    private val onSignOut: () -> Unit,
) {
    /**
     * itemScope is not read, so the buttons use no lazy-item modifiers such as item animation.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        if (isSignedIn) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) on both buttons splits the width left after the 12 dp gap evenly,
                // e.g. 300 dp wide gives 144 dp each; the outline is the content color at 35%
                // alpha, fainter than the label.
                OutlinedButton(
                    onClick = onLockApp,
                    modifier = Modifier
                        .weight(1f)
                        .height(54.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = logoutContent,
                    ),
                    border = BorderStroke(1.dp, logoutContent.copy(alpha = 0.35f)),
                ) {
                    Text("Lock App")
                }
                // Same height, shape and weight as the lock button so the pair lines up, but
                // filled with logoutContainer.
                Button(
                    onClick = onSignOut,
                    modifier = Modifier
                        .weight(1f)
                        .height(54.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = logoutContainer,
                        contentColor = logoutContent,
                    ),
                ) {
                    Text("Sign Out")
                }
            }
        } else {
            // Signed-out branch reuses the logout colors and fills the whole row because it is the
            // only button.
            Button(
                onClick = onSignIn,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = logoutContainer,
                    contentColor = logoutContent,
                ),
            ) {
                Text("Sign In")
            }
        }
    }
}

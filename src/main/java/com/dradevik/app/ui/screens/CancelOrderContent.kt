/*
 * Renders a cancel-order form with a header, an order summary card, reason and note fields, a
 * status line, and Back and Confirm buttons. Every editable value lives in a MutableState passed
 * in by the caller, and this composable reads and writes it through property delegates, so the
 * caller decides how long the values live. Confirming sets the submitting flag, clears any old
 * message and passes the order id, reason and note to AppViewModel.cancelOrder. Its callback
 * clears the flag, stores the returned message and calls onCancelled only on success. While the
 * flag is set, both buttons are disabled and the confirm label becomes a spinner.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.DangerRed
import com.dradevik.app.viewmodel.AppViewModel

/**
 * The same four state instances must be passed on every recomposition; fresh ones would reset the
 * typed reason, the note and the submitting flag.
 */
@Composable
internal fun CancelOrderScreenContent(
    orderId: String,
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onCancelled: () -> Unit,
    reasonState: MutableState<String>,
    noteState: MutableState<String>,
    isSubmittingState: MutableState<Boolean>,
    statusMessageState: MutableState<String?>
) {
    // These delegates make each assignment below write through to the caller's state, which
    // recomposes everything that reads it.
    var reason by reasonState
    var note by noteState
    var isSubmitting by isSubmittingState
    var statusMessage by statusMessageState

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .background(BrandBlue.copy(alpha = 0.14f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Outlined.Cancel,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = DangerRed
                )
            }

            // weight(1f) gives the title column all the row width left after the 52 dp badge and
            // the 12 dp gap.
            Column(modifier = Modifier.weight(1f)) {
                Text("Cancel Order", style = MaterialTheme.typography.headlineSmall)
                Text(
                    text = "Review the reason before you submit.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)
            )
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text("Order: $orderId", style = MaterialTheme.typography.bodyLarge)
                Text("This order will be marked as cancelled.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }

        // Each edit also clears statusMessage, so a result from an earlier submit doesn't stay
        // beside changed input.
        OutlinedTextField(
            value = reason,
            onValueChange = {
                reason = it
                statusMessage = null
            },
            label = { Text("Reason") },
            placeholder = { Text("Why is this order being cancelled?") },
            leadingIcon = { Icon(Icons.Outlined.Edit, contentDescription = null) },
            minLines = 2,
            modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
            value = note,
            onValueChange = {
                note = it
                statusMessage = null
            },
            label = { Text("Note") },
            placeholder = { Text("Optional detail for the team or future reference") },
            minLines = 2,
            modifier = Modifier.fillMaxWidth()
        )

        // A null or blank message shows nothing. The colour depends only on the text: "Cancel
        // failed" contains "failed" (case ignored) and shows in DangerRed, while "Order cancelled"
        // shows in the theme's primary colour.
        statusMessage?.takeIf { it.isNotBlank() }?.let { message ->
            Text(
                text = message,
                color = if (message.contains("failed", ignoreCase = true)) DangerRed else MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Disabled while isSubmitting is true, so this button can't leave the screen during a
            // submit.
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier.weight(1f),
                enabled = !isSubmitting
            ) {
                Text("Back")
            }

            // isSubmitting is set before cancelOrder is called, which disables both buttons and
            // blocks a second submit until the callback sets it back to false.
            Button(
                onClick = {
                    isSubmitting = true
                    statusMessage = null
                    // A blank reason falls back to the default customer-request reason
                    viewModel.cancelOrder(orderId, reason.ifBlank { "Customer requested cancellation" }, note) { success, message ->
                        isSubmitting = false
                        // The message is stored on success and on failure alike, so a failure text
                        // stays on screen with the buttons enabled again for another try. The
                        // fallback reason was only sent, never written into reason, so a blank
                        // field stays blank.
                        statusMessage = message
                        if (success) {
                            // onCancelled runs only when success is true. On failure the form
                            // keeps the user's reason and note for a retry.
                            onCancelled()
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSubmitting,
                colors = ButtonDefaults.buttonColors(
                    containerColor = DangerRed,
                    contentColor = Color.White
                )
            ) {
                // The spinner takes the label's place inside the button, so the row layout doesn't
                // shift while the submit is pending.
                if (isSubmitting) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text("Confirm Cancellation")
                }
            }
        }
    }
}

/*
 * Renders four stacked, full-width outlined text fields for a delivery address. Each field's value
 * lives in a MutableState holder supplied by the caller, who can read and check it after each
 * edit. Every field writes its new text straight back to its own holder and also sets the shared
 * formError to null. Any error message shown by the caller therefore disappears as soon as the
 * user types in any field. The class keeps no state of its own, so a new instance built with the
 * same holders shows the same values.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CheckoutDeliveryForm(
    private val fullName: MutableState<String>,
    private val phone: MutableState<String>,
    private val town: MutableState<String>,
    private val address: MutableState<String>,
    private val formError: MutableState<String?>
) {
    /**
     * Declared as an extension on AnimatedVisibilityScope, so it can only be called inside that
     * scope, for example from the content lambda of AnimatedVisibility.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(
                    value = fullName.value,
                    onValueChange = { fullName.value = it; formError.value = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Full name") },
                    shape = RoundedCornerShape(14.dp),
            )
            OutlinedTextField(
                    value = phone.value,
                    onValueChange = { phone.value = it; formError.value = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Phone number") },
                    shape = RoundedCornerShape(14.dp),
            )
            OutlinedTextField(
                    value = town.value,
                    onValueChange = { town.value = it; formError.value = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Town / City") },
                    shape = RoundedCornerShape(14.dp),
            )
            // minLines = 2 keeps the address box at least two lines tall even while it is empty,
            // unlike the single-line fields above it.
            OutlinedTextField(
                    value = address.value,
                    onValueChange = { address.value = it; formError.value = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Location / street / nearby place") },
                    minLines = 2,
                    shape = RoundedCornerShape(14.dp),
            )
        }
    }
}

/*
 * Renders the payment-method form's save button and the list's add button. On click, the save
 * button checks the form's state holders and stops with an error flag if required fields are
 * blank. Otherwise it builds a SavedPaymentMethod and merges it into the methods stored for the
 * email. It then passes the list through ensureDefaultPaymentMethod, writes it back, refreshes the
 * view model's account settings and finally calls onSaved.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dradevik.app.data.SavedPaymentMethod
import com.dradevik.app.viewmodel.AppViewModel

import java.util.UUID

/**
 * Reads all form values from the shared MutableState holders at click time, so the button always
 * saves what the fields hold then; existing being null means a new method is being added.
 */
internal class AddPaymentMethodSaveItem(
    private val accountNameState: MutableState<String>,
    private val methodTypeState: MutableState<String>,
    private val cardNumberState: MutableState<String>,
    private val expiryState: MutableState<String>,
    private val phoneNumberState: MutableState<String>,
    private val showErrorState: MutableState<Boolean>,
    private val viewModel: AppViewModel,
    private val email: String,
    private val existing: SavedPaymentMethod?,
    private val onSaved: () -> Unit
) {
    /**
     * Draws one button padded 16dp on each side at a fixed 52dp height.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Editing keeps the existing id and default flag; a new method gets a random UUID and
        // becomes default only when nothing is stored yet. Removing any entry with the same id
        // before appending makes an edit replace its old entry rather than duplicate it. For "Card
        // Payment", card number "4111222233334444" is saved as "**** 4444", and phone is saved
        // empty. The masking takes the last four characters untrimmed, and expiry is stored for
        // every type.
        Button(
            onClick = {
                val detailsComplete = accountNameState.value.isNotBlank() && if (methodTypeState.value == "Card Payment") {
                    // The card branch needs both card number and expiry; the type must match "Card
                    // Payment" exactly, or it is checked as a phone method.
                    cardNumberState.value.isNotBlank() && expiryState.value.isNotBlank()
                } else {
                    // Any other type needs only a phone number.
                    phoneNumberState.value.isNotBlank()
                }
                if (!detailsComplete) {
                    // Sets the error flag only; nothing is stored, and this click never clears the
                    // flag.
                    showErrorState.value = true
                    // Leaves the click lambda, not the composable.
                    return@Button
                }
                val existingMethods = viewModel.localStore.loadSavedPaymentMethods(email)
                val methodId = existing?.id ?: UUID.randomUUID().toString()
                val phone = if (methodTypeState.value == "Card Payment") "" else phoneNumberState.value.trim()
                val accountName = accountNameState.value.trim()
                val maskedCard = if (methodTypeState.value == "Card Payment") {
                    "**** ${cardNumberState.value.takeLast(4)}"
                } else {
                    ""
                }
                val expiry = expiryState.value.trim()
                val isDefault = if (existing != null) existing.isDefault else existingMethods.isEmpty()
                val methodToSave = SavedPaymentMethod(
                    id = methodId,
                    type = methodTypeState.value,
                    phoneNumber = phone,
                    accountName = accountName,
                    maskedNumber = maskedCard,
                    expiry = expiry,
                    isDefault = isDefault
                )
                val updated = ensureDefaultPaymentMethod(
                    existingMethods.filterNot { it.id == methodToSave.id } + methodToSave
                )
                viewModel.localStore.saveSavedPaymentMethods(email, updated)
                viewModel.refreshAccountSettings()
                onSaved()
            },
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = FeatureBlue, contentColor = Color.White)
        ) {
            Text("Save Payment Method")
        }
    }
}

/**
 * The list's add button. Padding comes before fillMaxWidth, so the button fills the width left
 * after 16dp on each side, not the full row, at a fixed 52dp height.
 */
@Composable
fun AddPaymentMethodButton(
    onAddPaymentMethod: () -> Unit
) {
    // The click goes straight to the callback, with no checks or state changes of its own.
    Button(
        onClick = onAddPaymentMethod,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = FeatureBlue, contentColor = Color.White)
    ) {
        Text("+ Add Payment Method")
    }
}

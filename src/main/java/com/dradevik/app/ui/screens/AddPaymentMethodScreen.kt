/*
 * Builds the add-or-edit payment method form: it looks up an existing method by id, seeds saveable
 * state from it, and hands the same state holders to each list item. Because those holders are
 * shared, the type, details and save items all read and write one set of values.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Adds a payment method ("new") or edits the saved method with this id.
 */
@Composable
fun AddPaymentMethodScreen(
    model: AppViewModel,
    methodId: String,
    onBack: () -> Unit,
    onDone: () -> Unit
) {
    val email = model.currentUser?.email.orEmpty()
    // Looked up once per email and id pair; an id with no match, such as "new", leaves existing
    // null and the form starts blank.
    val existing = remember(email, methodId) { model.localStore.loadSavedPaymentMethods(email).firstOrNull { it.id == methodId } }
    // Keyed on methodId, the state survives rotation and process restore but starts over when a
    // different method opens. A new method starts on "Airtel Money".
    val methodType = rememberSaveable(methodId) { mutableStateOf(existing?.type ?: "Airtel Money") }
    // The card number is never filled from an existing method; it always starts empty.
    val cardNumber = rememberSaveable(methodId) { mutableStateOf("") }
    val expiry = rememberSaveable(methodId) { mutableStateOf(existing?.expiry.orEmpty()) }
    val phoneNumber = rememberSaveable(methodId) { mutableStateOf(existing?.phoneNumber.orEmpty()) }
    val accountName = rememberSaveable(methodId) { mutableStateOf(existing?.accountName.orEmpty()) }
    val showError = rememberSaveable(methodId) { mutableStateOf(false) }
    AccountScreenList {
        item { AddPaymentMethodTopBarItem(existing, onBack)(this) }
        item { AddPaymentMethodTypeItem(methodType)(this) }
        item { AddPaymentMethodDetailsItem(cardNumber, expiry, phoneNumber, accountName, methodType, showError)(this) }
        item { AddPaymentMethodSaveItem(accountName, methodType, cardNumber, expiry, phoneNumber, showError, model, email, existing, onDone)(this) }
    }
}

/**
 * Delegates to AddressField, so payment inputs share its single-line, full-width style.
 */
@Composable
internal fun PaymentField(label: String, value: String, keyboardType: KeyboardType = KeyboardType.Text, onChange: (String) -> Unit) =
    AddressField(label, value, keyboardType, onChange)

@Composable
internal fun PaymentTypeChoice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The whole row is the click target and is announced as one radio button; the RadioButton has
    // no onClick, so it never takes the tap on its own.
    Row(
        modifier = Modifier.fillMaxWidth().selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = null)
        Text(label)
    }
}

/*
 * Builds the add-or-edit address form: an existing address is looked up by id, and its fields seed
 * one saveable state per input, which the form and save items share. With no match, every field
 * starts empty.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Adds an address ("new") or edits the saved address with this id.
 */
@Composable
fun AddressFormScreen(
    model: AppViewModel,
    addressId: String,
    onBack: () -> Unit,
    onDone: () -> Unit
) {
    val email = model.currentUser?.email.orEmpty()
    // Read once per email and id; later recompositions reuse this result instead of loading the
    // store again.
    val existing = remember(email, addressId) { model.localStore.loadSavedAddresses(email).firstOrNull { it.id == addressId } }
    // Keyed on addressId, so opening another address resets every field, while rotation or process
    // restore keeps what was typed.
    val label = rememberSaveable(addressId) { mutableStateOf(existing?.label.orEmpty()) }
    val fullName = rememberSaveable(addressId) { mutableStateOf(existing?.fullName.orEmpty()) }
    val phone = rememberSaveable(addressId) { mutableStateOf(existing?.phone.orEmpty()) }
    val address = rememberSaveable(addressId) { mutableStateOf(existing?.address.orEmpty()) }
    val city = rememberSaveable(addressId) { mutableStateOf(existing?.city.orEmpty()) }
    val province = rememberSaveable(addressId) { mutableStateOf(existing?.province.orEmpty()) }
    val postalCode = rememberSaveable(addressId) { mutableStateOf(existing?.postalCode.orEmpty()) }
    val showError = rememberSaveable(addressId) { mutableStateOf(false) }
    AccountScreenList {
        item { AddressFormTopBar(existing, onBack)(this) }
        item { AddressFormFeatureItem(label, fullName, phone, address, city, province, postalCode, showError) }
        item { AddressFormSaveItem(fullName, phone, address, city, showError, model, email, existing, label, province, postalCode, onDone) }
    }
}

@Composable
internal fun AddressField(label: String, value: String, keyboardType: KeyboardType = KeyboardType.Text, onChange: (String) -> Unit) {
    // One line at full width, with the keyboard type chosen by the caller; for example, passing
    // KeyboardType.Phone brings up a phone pad.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
    )
}

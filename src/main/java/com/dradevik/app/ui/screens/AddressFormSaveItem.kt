/*
 * Saves the address form. On click it checks that the four required fields are non-blank, and if
 * not it flags the error and stops. Otherwise it builds a SavedAddress from the shared form
 * states, swaps it into the user's stored list by id, persists the list through the view model and
 * calls onSaved.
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
import com.dradevik.app.data.SavedAddress
import com.dradevik.app.viewmodel.AppViewModel
import java.util.UUID

/**
 * Save button of the address form: validates the required fields, then stores the address
 * in place of any saved address with the same id.
 */
@Composable
internal fun LazyItemScope.AddressFormSaveItem(
    fullNameState: MutableState<String>,
    phoneState: MutableState<String>,
    addressState: MutableState<String>,
    cityState: MutableState<String>,
    showErrorState: MutableState<Boolean>,
    viewModel: AppViewModel,
    email: String,
    existing: SavedAddress?,
    labelState: MutableState<String>,
    provinceState: MutableState<String>,
    postalCodeState: MutableState<String>,
    onSaved: () -> Unit,
) {
    Button({
        // Whitespace-only input counts as missing, so a phone of "  " fails the check.
        if (fullNameState.value.isBlank() || phoneState.value.isBlank() || addressState.value.isBlank() || cityState.value.isBlank()) {
            showErrorState.value = true
            return@Button
        }
        val current = viewModel.localStore.loadSavedAddresses(email)
        // When editing, the existing id and default flag are kept. A new address gets a random
        // UUID and is default only if the stored list is empty, as with the first address saved
        // for an email. A blank label becomes "Address"; the label is not trimmed but the other
        // fields are.
        val address = SavedAddress(existing?.id ?: UUID.randomUUID().toString(), labelState.value.ifBlank { "Address" }, fullNameState.value.trim(), phoneState.value.trim(), addressState.value.trim(), cityState.value.trim(), provinceState.value.trim(), postalCodeState.value.trim(), existing?.isDefault ?: current.isEmpty())
        // Dropping the entry with the same id first prevents duplicates, so an edited address
        // moves to the end of the list.
        val updated = current.filterNot { saved -> saved.id == address.id } + address
        viewModel.saveSavedAddresses(email, ensureDefaultAddress(updated))
        // onSaved runs only after the list has been handed to saveSavedAddresses, never on a
        // failed check.
        onSaved()
    }, Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .height(52.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = FeatureBlue, contentColor = Color.White)) {
        Text("Save address")
    }
}

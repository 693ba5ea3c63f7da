/*
 * Renders the address card as a lazy-list item. Each of the seven text fields shows the value of
 * its hoisted MutableState and writes every edit straight back into it, so the caller owns the
 * form data and the save item reads the same states. The error line appears only while
 * showErrorState is true, which the save button sets when a required field is blank.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Address details card of the address form, with one field per address part.
 */
@Composable
internal fun LazyItemScope.AddressFormFeatureItem(
    labelState: MutableState<String>,
    fullNameState: MutableState<String>,
    phoneState: MutableState<String>,
    addressState: MutableState<String>,
    cityState: MutableState<String>,
    provinceState: MutableState<String>,
    postalCodeState: MutableState<String>,
    showErrorState: MutableState<Boolean>,
) {
    FeatureCard(Modifier.padding(horizontal = 16.dp)) {
        Text("Address details", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        // Values are kept exactly as typed and untrimmed; trimming and the blank-label default
        // happen only on save.
        AddressField("Address label", labelState.value) { labelState.value = it }
        AddressField("Full Name", fullNameState.value) { fullNameState.value = it }
        // Phone and Postal Code differ only in the keyboard type they request, and no characters
        // are filtered here.
        AddressField("Phone", phoneState.value, KeyboardType.Phone) { phoneState.value = it }
        AddressField("Address", addressState.value) { addressState.value = it }
        AddressField("City", cityState.value) { cityState.value = it }
        AddressField("Province", provinceState.value) { provinceState.value = it }
        AddressField("Postal Code", postalCodeState.value, KeyboardType.Number) { postalCodeState.value = it }
        // The message names the four fields the save check requires, while label, province and
        // postal code may stay empty.
        if (showErrorState.value) {
            Text("Please complete the name, phone, address, and city fields.", color = Color(0xFFD92D20), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/*
 * Lists the saved payment methods for the current user's email. The list is loaded from the local
 * store into a MutableState that is remembered per email and account-settings version. The screen
 * draws from that state. Each row gets the state and the email, the same inputs
 * persistPaymentMethods takes to show, save and refresh an updated list.
 * ensureDefaultPaymentMethod makes sure a non-empty list has a default by marking the first entry.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.data.SavedPaymentMethod
import com.dradevik.app.viewmodel.AppViewModel

/**
 * The signed-in user's saved payment methods, kept per email in the local store.
 */
@Composable
fun PaymentMethodsScreen(
    model: AppViewModel,
    onBack: () -> Unit,
    onAddPaymentMethod: () -> Unit,
    onPaymentMethodSelected: (String) -> Unit
) {
    // orEmpty turns a missing user or email into an empty string, which is still used as the store
    // key.
    val email = model.currentUser?.email.orEmpty()
    // A new email or a new accountSettingsVersion reloads from the store. Between those changes
    // the MutableState alone holds the list.
    val methods = remember(email, model.accountSettingsVersion) { mutableStateOf(model.localStore.loadSavedPaymentMethods(email)) }
    // Reading value here makes this screen recompose whenever a row writes a new list into the
    // state.
    val list = methods.value
    AccountScreenList {
        item { with(PaymentMethodsTopBarItem(onBack, onAddPaymentMethod)) { invoke() } }
        item { SavedPaymentMethodsHeadingItem.invoke(this) }
        // An empty list gets one placeholder item instead of rows.
        if (list.isEmpty()) {
            item { EmptyPaymentMethodsItem.invoke(this) }
        } else {
            // Rows are keyed by method id, so a row keeps its identity when the list is reordered
            // or shortened. LazyColumn requires these ids to be unique.
            items(
                count = list.size,
                key = PaymentMethodsKeyFunction({ (it as SavedPaymentMethod).id }, list),
                contentType = PaymentMethodsContentTypeFunction(PaymentMethodsNullContentType, list)
            ) { index ->
                PaymentMethodItem(list, index, methods, model, email, onPaymentMethodSelected)
            }
        }
        // The add button comes last in both the empty and non-empty cases.
        item { AddPaymentMethodButton(onAddPaymentMethod) }
    }
}

@Composable
internal fun PaymentMethodCard(method: SavedPaymentMethod, onSetDefault: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    FeatureCard(Modifier.padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping the method's icon is what calls onSetDefault.
            IconButton(onClick = onSetDefault) { PaymentMethodIcon(method)() }
            Column(modifier = Modifier.weight(1f)) {
                Text(method.type, fontWeight = FontWeight.Bold)
                // With a masked number, the expiry follows two spaces after it, and trim drops
                // those spaces when the expiry is empty. Without a masked number, the phone number
                // is shown instead.
                Text(
                    if (method.maskedNumber.isNotBlank()) "${method.maskedNumber}  ${method.expiry}".trim() else method.phoneNumber,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(method.accountName, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onEdit) { EditButtonContent.invoke(this) }
            TextButton(onClick = onDelete) { Text("Delete") }
        }
    }
}

/** Shows the list at once and keeps it for this email. */
internal fun persistPaymentMethods(
    viewModel: AppViewModel,
    email: String,
    methods: MutableState<List<SavedPaymentMethod>>,
    updated: List<SavedPaymentMethod>
) {
    // The state is set first so the UI updates at once. Saving to the store and refreshing the
    // account settings follow.
    methods.value = updated
    viewModel.localStore.saveSavedPaymentMethods(email, updated)
    viewModel.refreshAccountSettings()
}

/** The first method becomes the default when none of them is. */
internal fun ensureDefaultPaymentMethod(list: List<SavedPaymentMethod>): List<SavedPaymentMethod> =
    if (list.isEmpty() || list.any { it.isDefault }) list else list.mapIndexed { index, method -> method.copy(isDefault = index == 0) }

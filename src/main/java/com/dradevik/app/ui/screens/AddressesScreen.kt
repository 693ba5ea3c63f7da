/*
 * Lists the signed-in user's saved addresses and rewrites the whole list through the view model on
 * each change. Setting a default and deleting both start from the list loaded in this composition,
 * map or filter it, and save the result. Deleting also runs ensureDefaultAddress, so a list that
 * loses its default gets a new one.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.data.SavedAddress
import com.dradevik.app.viewmodel.AppViewModel

/**
 * The signed-in user's saved addresses: tap the circle to make one the default, Edit to change it,
 * Delete to remove it.
 */
@Composable
fun AddressesScreen(
    model: AppViewModel,
    onBack: () -> Unit,
    onAddAddress: () -> Unit,
    onAddressSelected: (String) -> Unit
) {
    val email = model.currentUser?.email.orEmpty()
    // Read again whenever the view model reports a change to the saved settings.
    val addresses = remember(email, model.accountSettingsVersion) { model.localStore.loadSavedAddresses(email) }
    AccountScreenList {
        item {
            FeatureTopBar(
                title = "Saved Addresses",
                onBack = onBack,
                actionIcon = Icons.Outlined.Add,
                actionDescription = "Add address",
                onActionClick = onAddAddress
            )
        }
        // An empty list shows a hint card; the items call below then adds nothing.
        if (addresses.isEmpty()) {
            item {
                FeatureCard(Modifier.padding(horizontal = 16.dp)) {
                    Text("No saved addresses yet", fontWeight = FontWeight.Bold)
                    Text(
                        "Add a delivery address for quicker checkout.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f)
                    )
                }
            }
        }
        // Keys are the address ids, which must be unique because lazy lists reject duplicate keys.
        // Example: with A the default and C tapped, the saved list marks only C. Deleting default
        // A from A, B, C saves B, C, and ensureDefaultAddress makes B the default. Deleting B
        // instead saves A, C with A's flag unchanged.
        items(addresses, key = { it.id }) { address ->
            AddressCard(
                address = address,
                onSetDefault = { model.saveSavedAddresses(email, addresses.map { it.copy(isDefault = it.id == address.id) }) },
                onEdit = { onAddressSelected(address.id) },
                onDelete = { model.saveSavedAddresses(email, ensureDefaultAddress(addresses.filterNot { it.id == address.id })) }
            )
        }
    }
}

@Composable
private fun AddressCard(address: SavedAddress, onSetDefault: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    FeatureCard(Modifier.padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping the leading icon makes this address the default.
            IconButton(onClick = onSetDefault) { AddressCardIcon(address)() }
            Column(modifier = Modifier.weight(1f)) {
                Text(address.label, fontWeight = FontWeight.Bold)
                Text("${address.fullName} · ${address.phone}", style = MaterialTheme.typography.bodySmall)
                // Blank parts are dropped before joining, so an empty province gives "address,
                // city, postal code" with no empty slot or doubled comma.
                Text(
                    listOf(address.address, address.city, address.province, address.postalCode).filter { it.isNotBlank() }.joinToString(", "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f)
                )
            }
        }
        // Edit only reports the id upward; Delete saves the shortened list at once, with no
        // confirmation step.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onEdit) { EditButtonContent.invoke(this) }
            TextButton(onClick = onDelete) { Text("Delete") }
        }
    }
}

/** The first address becomes the default when none of them is. */
internal fun ensureDefaultAddress(list: List<SavedAddress>): List<SavedAddress> =
    if (list.isEmpty() || list.any { it.isDefault }) list else list.mapIndexed { index, address -> address.copy(isDefault = index == 0) }

/*
 * Wraps the password form in a rounded, surface-coloured card that forms one lazy-list item. Every
 * state holder and the view model pass straight through to SecurityScreenFormColumn, which reads
 * and writes them, so the card keeps no state of its own.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dradevik.app.viewmodel.AppViewModel

@Composable
internal fun LazyItemScope.SecurityScreenCardItem(
    isSignedIn: Boolean,
    accountEmail: String,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    viewModel: AppViewModel,
    isProcessing: MutableState<Boolean>,
    message: MutableState<String?>
) {
    // The Card content lambda runs in ColumnScope, which is what allows the ColumnScope extension
    // SecurityScreenFormColumn to be called here.
    Card(
        modifier = Modifier.padding(horizontal = 16.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) { SecurityScreenFormColumn(isSignedIn, accountEmail, currentPassword, newPassword, confirmPassword, viewModel, isProcessing, message) }
}

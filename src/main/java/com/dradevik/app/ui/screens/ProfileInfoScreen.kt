/*
 * Shows the customer's profile in a scrolling form and sends edits to the view model to be saved.
 * The profile comes from the view model's signed-in user, or from the local store when there is
 * none. Editing is allowed only when a signed-in user exists and the email is not blank. The draft
 * field values are kept in saveable state keyed by that email. Pressing save sets a busy flag that
 * disables the inputs and the button until the view model's callback clears it and sets a result
 * message, which the last panel shows.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Takes the view model for reading the profile and saving it, and a back action that is passed
 * straight to the top bar.
 */
@Composable
fun ProfileInfoScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit
) {
    // Falling back to the local store lets a signed-out user still see cached details; if both are
    // null, every field starts empty.
    val profile = viewModel.currentUser ?: viewModel.localStore.loadUserProfile()
    val email = profile?.email.orEmpty()
    // This checks currentUser itself rather than profile. So a profile loaded only from the local
    // store is shown with its fields disabled. For example, with currentUser null and a cached
    // email, canEdit is false.
    val canEdit = viewModel.currentUser != null && email.isNotBlank()
    // Keying on email resets each draft when a different email appears. rememberSaveable keeps
    // typed text across recreation. While the email stays the same, later profile changes do not
    // overwrite what the user typed.
    var fullName by rememberSaveable(email) { mutableStateOf(profile?.fullName.orEmpty()) }
    var phone by rememberSaveable(email) { mutableStateOf(profile?.phone.orEmpty()) }
    var town by rememberSaveable(email) { mutableStateOf(profile?.town.orEmpty()) }
    var shippingAddress by rememberSaveable(email) { mutableStateOf(profile?.shippingAddress.orEmpty()) }
    // Unlike the drafts, the message and the busy flag use plain remember, so they start again at
    // null and false when the screen is recreated.
    var message by remember { mutableStateOf<String?>(null) }
    var isSaving by remember { mutableStateOf(false) }

    Surface(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The header sits in the list, so it scrolls away with the content.
            item {
                BrandTopBar(
                    title = "Personal Information",
                    onBack = onBack,
                    style = TopBarStyle.PlainWhite
                )
            }
            item {
                // The note below switches its wording on canEdit, so a signed-out user learns why
                // the fields are disabled.
                GlassPanel(modifier = Modifier.padding(horizontal = 16.dp)) {
                    Text("Edit your profile details", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(
                        if (canEdit) {
                            "These details are saved to your Brightfield account."
                        } else {
                            "Sign in again to edit your saved profile details."
                        },
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.66f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            item {
                Card(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each editable field is disabled while saving, so the values sent to the
                        // view model cannot change during the request.
                        OutlinedTextField(
                            value = fullName,
                            onValueChange = { fullName = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Full Name") },
                            enabled = canEdit && !isSaving
                        )
                        // The email is display-only and its change handler ignores input, because
                        // the drafts are keyed on it.
                        OutlinedTextField(
                            value = email,
                            onValueChange = {},
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Email") },
                            enabled = false
                        )
                        OutlinedTextField(
                            value = phone,
                            onValueChange = { phone = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Phone") },
                            enabled = canEdit && !isSaving,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                        )
                        OutlinedTextField(
                            value = town,
                            onValueChange = { town = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Town") },
                            enabled = canEdit && !isSaving
                        )
                        OutlinedTextField(
                            value = shippingAddress,
                            onValueChange = { shippingAddress = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Shipping Address") },
                            minLines = 3,
                            enabled = canEdit && !isSaving
                        )
                        // The button uses the same enabled rule as the fields, so a save cannot
                        // start while another is in progress.
                        Button(
                            onClick = {
                                if (!canEdit) {
                                    message = "Sign in first to edit your profile."
                                } else {
                                    // Clearing the message before the call hides an earlier result
                                    // while the new save runs.
                                    isSaving = true
                                    message = null
                                    viewModel.updateCustomerProfile(
                                        fullName = fullName,
                                        phone = phone,
                                        town = town,
                                        shippingAddress = shippingAddress
                                    ) { success ->
                                        isSaving = false
                                        // The callback always clears the busy flag first. On
                                        // failure it shows the view model's last message, or a
                                        // generic text when that is null.
                                        message = if (success) {
                                            "Profile saved successfully."
                                        } else {
                                            viewModel.lastMessage ?: "We could not save your profile."
                                        }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = canEdit && !isSaving
                        ) {
                            // The label reflects isSaving, so it reads "Saving..." until the
                            // callback runs.
                            Text(if (isSaving) "Saving..." else "Save Profile")
                        }
                    }
                }
            }
            item {
                // This list item is always present, but it draws nothing until a save attempt sets
                // a message.
                message?.let {
                    GlassPanel(modifier = Modifier.padding(horizontal = 16.dp)) {
                        Text(it, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            // This spacer adds 8dp of room at the end, on top of the list's 18dp bottom content
            // padding.
            item {
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

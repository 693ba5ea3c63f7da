/*
 * Renders the change-password form and sends its two requests through the view model. Fields and
 * buttons all read isProcessing, which is set true before a request and disables them until the
 * view model's callback resets it and writes its result into message. All input lives in the
 * caller's MutableState holders.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Password
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dradevik.app.viewmodel.AppViewModel

@Composable
internal fun ColumnScope.SecurityScreenFormColumn(
    isSignedIn: Boolean,
    accountEmail: String,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    viewModel: AppViewModel,
    isProcessing: MutableState<Boolean>,
    message: MutableState<String?>
) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The subtitle depends on isSignedIn alone, and the email is interpolated as
                // given, so a blank accountEmail still gets the signed-in wording.
                RowHeader(
                    icon = Icons.Outlined.Password,
                    title = "Change Password",
                    subtitle = if (!isSignedIn) "Sign in with an email account first." else "Update the password linked to $accountEmail"
                )
                // Each field is enabled only while signed in and idle, so input stays frozen
                // during a change or reset. The masking alters only what is displayed, and the
                // state still holds plain text.
                OutlinedTextField(
                    value = currentPassword.value,
                    onValueChange = { currentPassword.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isSignedIn && !isProcessing.value,
                    label = { Text("Current Password") },
                    visualTransformation = PasswordVisualTransformation()
                )
                OutlinedTextField(
                    value = newPassword.value,
                    onValueChange = { newPassword.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isSignedIn && !isProcessing.value,
                    label = { Text("New Password") },
                    visualTransformation = PasswordVisualTransformation()
                )
                OutlinedTextField(
                    value = confirmPassword.value,
                    onValueChange = { confirmPassword.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isSignedIn && !isProcessing.value,
                    label = { Text("Confirm New Password") },
                    visualTransformation = PasswordVisualTransformation()
                )

                // Checks run only on click and in order: sign-in status, then the match check,
                // then the request. For example, new "abc " and confirm "abc" both trim to "abc"
                // and pass, while the current password is sent untrimmed.
                RowButton(
                    text = if (isProcessing.value) "Updating..." else "Update Password",
                    onClick = {
                        // Passwords are compared trimmed, and the trimmed value is submitted
                        val newPw = newPassword.value.trim()
                        val confirmPw = confirmPassword.value.trim()
                        when {
                            !isSignedIn -> message.value = "Sign in first to manage your password."
                            // A mismatch leaves isProcessing and all three fields untouched, so
                            // the user can correct the confirmation without retyping.
                            newPw != confirmPw -> message.value = "The new passwords do not match."
                            else -> {
                                isProcessing.value = true
                                // Clearing message first keeps an earlier error or success text
                                // from lingering while the new request runs.
                                message.value = null
                                viewModel.changePassword(currentPassword.value, newPw) { success, result ->
                                    isProcessing.value = false
                                    message.value = result
                                    // Fields are cleared only on success. On failure they keep
                                    // their text for a retry, with the error shown through
                                    // message.
                                    if (success) {
                                        currentPassword.value = ""
                                        newPassword.value = ""
                                        confirmPassword.value = ""
                                    }
                                }
                            }
                        }
                    },
                    enabled = isSignedIn && !isProcessing.value
                )
                // The reset link needs only a non-blank accountEmail, not isSignedIn. It shares
                // isProcessing with the change flow, so neither button can start a request while
                // the other's is in flight.
                OutlinedButton(
                    onClick = {
                        isProcessing.value = true
                        message.value = null
                        viewModel.sendPasswordReset(accountEmail) { _, result ->
                            isProcessing.value = false
                            // The success flag is ignored: the returned text is shown either way,
                            // and no field is cleared.
                            message.value = result
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = accountEmail.isNotBlank() && !isProcessing.value
                ) {
                    Text("Send Reset Link")
                }
            }
}

package com.dradevik.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.dradevik.app.Screen
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Account creation in the style of LoginScreen. A new account is signed in at once, goes Home and
 * raises the fingerprint offer when fingerprint login is still off.
 */
@Composable
fun SignUpScreen(
    viewModel: AppViewModel,
    appContext: Context,
    navController: NavHostController,
    showEnableBiometricAfterSignup: MutableState<Boolean>
) {
    var fullName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }

    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    val backgroundTop = if (isDark) Color(0xFF132A72) else Color(0xFFEBF2FF)
    val backgroundMid = if (isDark) Color(0xFF071537) else Color(0xFFF7FBFF)
    val backgroundBottom = if (isDark) Color(0xFF030714) else Color(0xFFE6EEFF)
    val surfaceCard = if (isDark) Color(0xFF101B31) else Color(0xFFF8FAFF)
    val fieldBorder = if (isDark) Color.White.copy(alpha = 0.1f) else Color(0xFFD7E2FA)
    val primaryText = if (isDark) Color(0xFFF4F8FF) else Color(0xFF132042)
    val secondaryText = if (isDark) Color(0xFFC7D4EF) else Color(0xFF69758F)

    @Composable
    fun Field(value: String, onChange: (String) -> Unit, label: String, icon: ImageVector, keyboardType: KeyboardType, isPassword: Boolean = false) {
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            label = { Text(label, color = secondaryText) },
            leadingIcon = { Icon(imageVector = icon, contentDescription = null, tint = secondaryText) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = if (isPassword) ImeAction.Done else ImeAction.Next),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = surfaceCard,
                unfocusedContainerColor = surfaceCard,
                focusedBorderColor = primaryText,
                unfocusedBorderColor = fieldBorder,
                cursorColor = primaryText,
                focusedTextColor = primaryText,
                unfocusedTextColor = primaryText
            )
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(brush = Brush.radialGradient(colors = listOf(backgroundTop, backgroundMid, backgroundBottom), radius = 1200f))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Create Account", style = MaterialTheme.typography.headlineMedium, color = primaryText, fontWeight = FontWeight.ExtraBold)
                Text("Sign up to order and track your phones", style = MaterialTheme.typography.bodyMedium, color = secondaryText)
            }
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 12.dp),
                border = BorderStroke(1.dp, fieldBorder)
            ) {
                Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    Field(fullName, { fullName = it }, "Full Name", Icons.Rounded.Person, KeyboardType.Text)
                    Field(email, { email = it }, "Email Address", Icons.Rounded.Email, KeyboardType.Email)
                    Field(phone, { phone = it }, "Phone", Icons.Rounded.Phone, KeyboardType.Phone)
                    Field(password, { password = it }, "Password", Icons.Rounded.Lock, KeyboardType.Password, isPassword = true)
                    Button(
                        onClick = {
                            error = null
                            viewModel.signUp(fullName, email, phone, password) { ok, message ->
                                if (ok) {
                                    showEnableBiometricAfterSignup.value = !viewModel.isBiometricLoginEnabled
                                    navController.navigate(Screen.Home.route) {
                                        popUpTo(Screen.Home.route) { inclusive = false }
                                        launchSingleTop = true
                                    }
                                } else {
                                    error = message
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(54.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BrandBlue, contentColor = Color.White),
                        enabled = !viewModel.isLoading
                    ) {
                        if (viewModel.isLoading) {
                            CircularProgressIndicator(strokeWidth = 2.5.dp, modifier = Modifier.size(20.dp), color = Color.White)
                        } else {
                            Text("Sign Up", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                    error?.takeIf { it.isNotBlank() }?.let {
                        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            TextButton(onClick = { navController.popBackStack() }, modifier = Modifier.fillMaxWidth()) {
                Text("Already have an account? ", style = MaterialTheme.typography.bodyMedium)
                Text("Sign In", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

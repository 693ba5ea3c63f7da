/*
 * Shows the cancel form for one order. Four remembered states are created here and handed to
 * CancelOrderScreenContent, which reads and writes them.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.PremiumNavyBackground
import com.dradevik.app.viewmodel.AppViewModel

/** The cancel form of one order; the screen keeps the reason, note, progress and status message. */
@Composable
fun CancelOrderScreen(viewModel: AppViewModel, orderId: String, onBack: () -> Unit, onCancelled: () -> Unit) {
    // These use remember with no key, so the values survive recomposition but are not reset if
    // orderId changes while the screen stays composed.
    val reason = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    PremiumNavyBackground {
        // Scroll comes before padding, so the 16.dp inset lies inside the scrolled area and moves
        // with the content.
        Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp)) {
            CancelOrderScreenContent(orderId, viewModel, onBack, onCancelled, reason, note, isSubmitting, statusMessage)
        }
    }
}

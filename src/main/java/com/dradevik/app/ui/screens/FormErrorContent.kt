/*
 * Draws checkout form errors and other feedback as tinted, bordered message cards.
 * FormErrorContent reads the shared formError state on each composition and always passes it to
 * AuthFeedbackCard in error styling. A null error therefore renders an empty red card, and
 * FormErrorContent never hides the card itself.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.DangerRed
import com.dradevik.app.ui.theme.SuccessGreen

// Shows the current checkout form error, or an empty message when there is none.
internal class FormErrorContent(private val formError: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        AuthFeedbackCard(formError.value ?: "", false)
    }
}

/** A message card: green for success, red for an error. */
@Composable
internal fun AuthFeedbackCard(message: String, isSuccess: Boolean) {
    // One accent colour drives the text, a background at 10% alpha and a border at 30% alpha, so
    // success and error cards differ only in hue.
    val accent = if (isSuccess) SuccessGreen else DangerRed
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = accent.copy(alpha = 0.10f), border = BorderStroke(1.dp, accent.copy(alpha = 0.3f))) {
        Text(message, modifier = Modifier.padding(12.dp), color = accent, style = MaterialTheme.typography.bodyMedium)
    }
}

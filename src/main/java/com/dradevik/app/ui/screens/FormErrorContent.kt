package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Shows the current checkout form error, or an empty message when there is none.
private class FormErrorContent(private val formError: MutableState<String?>) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // A null error becomes an empty message, because the card can still be drawn while the
        // visibility animation runs after the error clears.
        AuthFeedbackCard(formError.value ?: "", false)
    }
}

package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
private fun LazyItemScope.FaqsItem(
    colors: SupportColors,
    expandedFaq: MutableState<String?>,
    showFaqs: MutableState<Boolean>
) {
    if (showFaqs.value) {
        // Tapping the expanded FAQ collapses it, and tapping another switches to that one, so at
        // most one is open.
        FaqCard(colors, expandedFaq.value, remember(expandedFaq) { { id: String -> expandedFaq.value = if (expandedFaq.value == id) null else id } })
    }
}

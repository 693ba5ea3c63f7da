/*
 * Two FAQ pieces share the showFaqs flag. The class-based item's card sets the flag and scrolls
 * the list, and the extension item draws the FAQ card only while the flag is true. expandedFaq
 * holds the id of the one open question, or null.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dradevik.app.ui.theme.BrightBlue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LazyItemScope.FaqsItem(
    colors: SupportColors,
    expandedFaq: MutableState<String?>,
    showFaqs: MutableState<Boolean>
) {
    if (showFaqs.value) {
        // Tapping the id that is already open sets the state to null, which collapses it. Any
        // other id replaces it, so at most one answer is open.
        FaqCard(colors, expandedFaq.value, remember(expandedFaq) { { id: String -> expandedFaq.value = if (expandedFaq.value == id) null else id } })
    }
}

internal class FaqsItem(
    private val colors: SupportColors,
    private val showFaqs: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SupportActionCard("FAQs", "Find quick answers to common questions", Icons.Default.HelpOutline, BrightBlue, colors) {
            showFaqs.value = true
            // Because animateScrollToItem suspends, it runs in the passed scope. Index 8 is fixed,
            // so reordering the list changes where it lands.
            scope.launch { listState.animateScrollToItem(8) }
        }
    }
}

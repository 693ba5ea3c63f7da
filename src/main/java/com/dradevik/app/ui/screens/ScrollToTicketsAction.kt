/*
 * Builds a suspend block, in the shape launch accepts, that animates the list to the fixed index
 * 7.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

private fun ScrollToTicketsAction(listState: LazyListState): suspend CoroutineScope.() -> Unit = {
    listState.animateScrollToItem(7)
}

/*
 * Renders a "My tickets" support card whose tap does not leave the screen but scrolls the shared
 * LazyListState to a fixed item.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MyTicketsItem(
    private val colors: SupportColors,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SupportActionCard("My tickets", "View your support tickets and replies", Icons.Default.ConfirmationNumber, Color(0xFF8B5CF6), colors) {
            // animateScrollToItem suspends, so it runs in the caller's coroutine scope; index 8
            // counts every item in the list, so adding or removing items above changes where the
            // scroll lands.
            scope.launch { listState.animateScrollToItem(8) }
        }
    }
}

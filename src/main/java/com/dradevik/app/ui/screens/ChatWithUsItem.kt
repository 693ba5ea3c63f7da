/*
 * Draws the "Chat with us" action card. Its subtitle and its tap action depend on whether an
 * active ticket is passed in.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dradevik.app.ui.theme.BrightBlue
import com.dradevik.core.data.SupportTicket

@Composable
private fun LazyItemScope.ChatWithUsItem(
    activeTicket: SupportTicket?,
    colors: SupportColors,
    onOpenTicket: (String) -> Unit,
    showComposer: MutableState<Boolean>
) {
    // A non-null activeTicket switches the subtitle to the continue-conversation text.
    SupportActionCard(
        "Chat with us",
        if (activeTicket != null) "Continue your open conversation" else "We typically reply in a few minutes",
        Icons.Default.ChatBubbleOutline,
        BrightBlue,
        colors
    ) {
        // With an active ticket, a tap calls onOpenTicket with its id. With null, the tap sets the
        // shared showComposer state to true; this card never sets it back.
        if (activeTicket != null) onOpenTicket(activeTicket.id) else showComposer.value = true
    }
}

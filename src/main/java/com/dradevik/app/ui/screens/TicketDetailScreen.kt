/*
 * Shows one support ticket as a chat screen: a header with subject and status, a fixed
 * support-agent strip, the message list and a reply composer. The ticket is looked up by id in the
 * view model's ticket list on every recomposition. A disposable effect starts the view model's
 * detail observation for that id and stops it when the screen leaves. Replies go back through the
 * view model's send call. The scroll effect relies on the conversation header taking index 0 of
 * the list, so the two must change together.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.BrightBlue
import com.dradevik.app.ui.theme.NavyBackground
import com.dradevik.app.ui.theme.SuccessGreen
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Light or dark colours are picked from the theme's background luminance instead of a flag, so
 * every colour below follows the active colour scheme.
 */
@Composable
fun TicketDetailScreen(
    viewModel: AppViewModel,
    ticketId: String,
    onBack: () -> Unit,
) {
    // When no ticket has this id, the result is null: the header falls back to default labels, the
    // list and composer are hidden, and "Ticket not found" is shown instead.
    val ticket = viewModel.tickets.firstOrNull { it.id == ticketId }
    // The draft is saveable and keyed on ticketId, so it survives configuration changes but starts
    // empty when a different ticket is shown in the same slot.
    var reply by rememberSaveable(ticketId) { mutableStateOf("") }
    val listState = rememberLazyListState()
    // A background with luminance below 0.35 counts as dark: pure black (0.0) gives dark colours
    // and white (1.0) gives light ones.
    val dark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    val background = if (dark) NavyBackground else Color(0xFFF4F8FF)
    val headerColor = if (dark) Color(0xFF0D182B) else Color.White
    // The Color(Long) constructor reads these literals as ARGB, so the leading FF makes each
    // colour fully opaque.
    val panelColor = Color(if (dark) 0xFF111F35 else 0xFFEAF2FF)
    val textColor = Color(if (dark) 0xFFF6F9FF else 0xFF10214A)
    val muted = Color(if (dark) 0xFFB8C7E1 else 0xFF61708D)
    val divider = if (dark) Color.White.copy(alpha = 0.11f) else Color(0xFFD5E1F5)

    // Keyed on ticketId: on a new id, onDispose stops the old observation before the new id is
    // observed, and leaving the screen stops it too.
    DisposableEffect(ticketId) {
        viewModel.observeTicketDetails(ticketId)
        onDispose { viewModel.stopObservingTicketDetails() }
    }

    // Keyed on the message count, so this reruns when messages are added or removed, not when an
    // existing one changes. A null ticket yields an empty list and no scroll. The conversation
    // header is the list's first item, so the last message sits at lastIndex + 1.
    LaunchedEffect(ticket?.messages?.size) {
        val messages = ticket?.messages.orEmpty()
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex + 1)
    }

    // imePadding on the outer box shrinks the layout when the keyboard opens, which keeps the
    // composer row above it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = if (dark) {
                        listOf(background, Color(0xFF071A3D), background)
                    } else {
                        listOf(background, Color(0xFFE7F0FF), Color.White)
                    },
                ),
            )
            .imePadding(),
    ) {
        // Children stack top to bottom: ticket header, agent strip, then either the not-found text
        // or the weighted list followed by the composer.
        Column(Modifier.fillMaxSize()) {
            // Fallbacks apply only while the ticket is null, so the header still shows a title,
            // the id and an "Open" status.
            TicketHeader(
                ticketId = ticketId,
                subject = ticket?.subject ?: "Support conversation",
                status = ticket?.status ?: "Open",
                headerColor = headerColor,
                panelColor = panelColor,
                textColor = textColor,
                mutedColor = muted,
                outlineColor = divider,
                onBack = onBack,
            )

            // The agent strip is the same for every ticket and does not depend on ticket state.
            Surface(
                color = headerColor.copy(alpha = 0.9f),
                border = BorderStroke(1.dp, divider),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(
                    Modifier.padding(horizontal = 18.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                ) {
                    Box(
                        Modifier
                            .size(38.dp)
                            .background(BrandBlue.copy(alpha = 0.18f), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Default.HeadsetMic,
                            contentDescription = null,
                            modifier = Modifier.size(21.dp),
                            tint = BrightBlue,
                        )
                    }
                    Column(Modifier.weight(1f)) {
                        Text("Support Agent", color = textColor, fontWeight = FontWeight.Bold)
                        Text("Online  •  Usually replies in a few minutes", color = SuccessGreen, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }

            if (ticket == null) {
                Text("Ticket not found", Modifier.padding(22.dp), color = textColor)
            } else {
                // weight(1f) gives the list all height left after the header, agent strip and
                // composer, which pins the composer to the bottom.
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // This item is index 0, which is why the scroll effect adds 1 to the last
                    // message index.
                    item {
                        ConversationHeaderItem(
                            panelColor = panelColor,
                            outlineColor = divider,
                            ticketId = ticketId,
                            mutedColor = muted,
                        )
                    }
                    // The bubble renderer is built once per composition from the current message
                    // list and colours, then called for each row with the item scope and index.
                    val bubble = SupportMessageItem(ticket.messages, panelColor, divider, muted, textColor)
                    // Rows are keyed by message id, so Compose keeps each row's state and the
                    // scroll position when messages are inserted. LazyColumn rejects duplicate
                    // keys, so message ids must be unique within a ticket.
                    items(ticket.messages.size, key = { ticket.messages[it].id }) { index -> bubble(this, index) }
                }

                Surface(
                    color = headerColor.copy(alpha = 0.98f),
                    border = BorderStroke(1.dp, divider),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.Bottom,
                        horizontalArrangement = Arrangement.spacedBy(7.dp),
                    ) {
                        IconButton(onClick = {}) {
                            Icon(Icons.Default.AttachFile, contentDescription = null, tint = muted)
                        }
                        // maxLines = 4 lets the field grow up to four lines and then scroll; the
                        // row's bottom alignment keeps the buttons level with its last line.
                        OutlinedTextField(
                            value = reply,
                            onValueChange = { reply = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text("Type a message", color = muted) },
                            shape = RoundedCornerShape(18.dp),
                            maxLines = 4,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = textColor,
                                unfocusedTextColor = textColor,
                                focusedContainerColor = panelColor,
                                unfocusedContainerColor = panelColor,
                                cursorColor = BrightBlue,
                                focusedBorderColor = BrightBlue,
                                unfocusedBorderColor = divider,
                                focusedPlaceholderColor = muted,
                                unfocusedPlaceholderColor = muted,
                            ),
                        )
                        // The lambda reads reply before clearing it, so the order matters. For
                        // example, "  hi " sends "hi". A draft that is only spaces keeps the
                        // button disabled, so blank text is never sent.
                        IconButton(
                            onClick = {
                                viewModel.sendTicketMessage(ticketId, reply.trim())
                                reply = ""
                            },
                            enabled = reply.isNotBlank(),
                            modifier = Modifier
                                .size(48.dp)
                                .background(
                                    if (reply.isNotBlank()) BrandBlue else muted.copy(alpha = 0.25f),
                                    CircleShape,
                                ),
                        ) {
                            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = Color.White)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the top bar: a back button that calls onBack, the subject cut to one line with an
 * ellipsis, "#" plus the ticket id underneath, and a pill-shaped status badge. Green styling is
 * used only for the status "Open", compared case-insensitively. Every other status gets the panel
 * fill and the normal outline.
 */
@Composable
private fun TicketHeader(
    ticketId: String,
    subject: String,
    status: String,
    headerColor: Color,
    panelColor: Color,
    textColor: Color,
    mutedColor: Color,
    outlineColor: Color,
    onBack: () -> Unit,
) {
    Surface(
        color = headerColor.copy(alpha = 0.98f),
        border = BorderStroke(1.dp, outlineColor),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textColor)
            }
            Column(Modifier.weight(1f)) {
                Text(
                    subject,
                    color = textColor,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The raw id is shown with a "#" prefix, so an id of "1042" reads "#1042".
                Text("#$ticketId", color = mutedColor, style = MaterialTheme.typography.labelSmall)
            }
            // Corner radii larger than half the height are clamped, so 999.dp gives a full pill at
            // any text size. "OPEN" and "open" both get the green tint, while "Closed" gets
            // panelColor and outlineColor.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = if (status.equals("Open", ignoreCase = true)) SuccessGreen.copy(alpha = 0.14f) else panelColor,
                border = BorderStroke(1.dp, if (status.equals("Open", ignoreCase = true)) SuccessGreen.copy(alpha = 0.3f) else outlineColor),
            ) {
                // The label keeps the muted colour for every status, so only the pill's fill and
                // border change with it.
                Text(
                    status,
                    modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
                    color = mutedColor,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

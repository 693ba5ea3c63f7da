/*
 * Renders a customer care screen as one scrolling list: a header and hero, five action cards, an
 * optional ticket composer, the user's tickets and an optional FAQ panel. Form text, panel
 * visibility and the open FAQ question live in saveable state inside CustomerCareScreen and are
 * passed down to stateless child composables, which report edits and taps back through callbacks.
 * Tickets are read from the view model's tickets list, while opening a ticket, starting a chat and
 * going back are handed to the caller's lambdas. One of two colour palettes is chosen from the
 * theme background's luminance and threaded through every card.
 */
package com.dradevik.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.BrandMist
import com.dradevik.app.ui.theme.BrightBlue
import com.dradevik.app.ui.theme.NavyBackground
import com.dradevik.app.ui.theme.RoyalBlue
import com.dradevik.app.ui.theme.SuccessGreen
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.SupportTicket

import kotlinx.coroutines.launch

/**
 * Builds the list and owns all of the screen's state. Two action cards scroll by item index, so
 * the order and count of items above the conversations heading must stay fixed. The composer and
 * FAQ slots are always emitted and only their content is conditional, which keeps every index the
 * same whether or not they are shown.
 */
@Composable
fun CustomerCareScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onOpenTicket: (String) -> Unit,
    onStartChat: () -> Unit = {},
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The "Order Issue" prefill applies only when no saved value exists; after a send the field is
    // cleared to empty, not restored to the prefill.
    var subject by rememberSaveable { mutableStateOf("Order Issue") }
    var message by rememberSaveable { mutableStateOf("") }
    var showSubjectForm by rememberSaveable { mutableStateOf(false) }
    var showFaq by rememberSaveable { mutableStateOf(false) }
    // Holds the text of the one open FAQ question, or null when all are collapsed; being a single
    // value, at most one answer is ever shown.
    var expandedQuestion by rememberSaveable { mutableStateOf<String?>(null) }
    // A luminance below 0.35 selects the dark palette; for example a white background has
    // luminance 1.0 and gets the light palette, while a near-black navy is close to 0 and gets the
    // dark one.
    val colors = supportColors(MaterialTheme.colorScheme.background.luminance() < 0.35f)
    // Takes the first ticket in list order whose status is Open or Replied, ignoring case;
    // statuses [Closed, replied, Open] pick the second ticket. Null when none match, which
    // switches the first action card to the new-request path.
    val activeTicket = viewModel.tickets.firstOrNull { it.status.equals("Open", ignoreCase = true) || it.status.equals("Replied", ignoreCase = true) }
    // The radial gradient runs from the glow colour at the centre out to the plain background,
    // with the radius given in pixels.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(colors.glow, colors.backgroundMid, colors.background),
                    radius = 1200f,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Item indexes are 0 top bar, 1 hero, 2 help heading, 3 to 7 action cards, 8 composer
        // slot, 9 conversations heading, then the tickets or the empty card, then the FAQ slot and
        // finally the spacer.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 116.dp),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                SupportTopBar(title = "Customer Care", onBack = onBack, colors = colors)
            }
            item {
                SupportHero(colors = colors)
            }
            item {
                Text(
                    text = "How can we help?",
                    color = colors.text,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
            // With an active ticket the card shows its subject and opens it by id; otherwise the
            // tap only reveals the composer and opens nothing.
            item {
                SupportActionCard(
                    title = if (activeTicket != null) "Continue conversation" else "New request",
                    subtitle = activeTicket?.subject ?: "Open a support ticket",
                    icon = Icons.Default.ConfirmationNumber,
                    accent = colors.accent,
                    colors = colors,
                    onClick = {
                        if (activeTicket != null) onOpenTicket(activeTicket.id) else showSubjectForm = true
                    },
                )
            }
            // Index 9 is the conversations heading only while items 0 to 8 stay as listed; the
            // scroll runs in the screen's coroutine scope, so the click returns at once.
            item {
                SupportActionCard(
                    title = "Track my order",
                    subtitle = "See order updates",
                    icon = Icons.Default.CalendarMonth,
                    accent = Color(0xFFD97706),
                    colors = colors,
                    onClick = {
                        // Jump to the conversations heading
                        scope.launch { listState.animateScrollToItem(9) }
                    },
                )
            }
            item {
                SupportActionCard(
                    title = "Start chat",
                    subtitle = "Message our support team",
                    icon = Icons.Default.Chat,
                    accent = BrandBlue,
                    colors = colors,
                    onClick = onStartChat,
                )
            }
            // Toggles the FAQ panel and scrolls only when opening it. With three tickets there are
            // 10 fixed items, tickets at 10 to 12, FAQ at 13 and spacer at 14, so the count is 15
            // and 15 − 2 = 13; with no tickets the empty card makes it 13 items and target 11.
            // Because the FAQ slot always exists, flipping showFaq never changes the count read
            // here.
            item {
                SupportActionCard(
                    title = "FAQs",
                    subtitle = "Get quick answers",
                    icon = Icons.Default.ExpandMore,
                    accent = Color(0xFF7C3AED),
                    colors = colors,
                    onClick = {
                        showFaq = !showFaq
                        if (showFaq) {
                            // The FAQ item sits just before the trailing spacer
                            scope.launch { listState.animateScrollToItem(listState.layoutInfo.totalItemsCount - 2) }
                        }
                    },
                )
            }
            item {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, and no call permission is needed. Without a dialer app the tap
                // does nothing.
                SupportActionCard(
                    title = "Call support",
                    subtitle = "Talk to an agent",
                    icon = Icons.Default.CallEnd,
                    accent = SuccessGreen,
                    colors = colors,
                    onClick = {
                        runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+15555550100", null))) }
                    },
                )
            }
            // This slot is emitted even when the form is hidden so that the conversations heading
            // stays at index 9.
            item {
                if (showSubjectForm) {
                    // On send the ticket is created, the form is cleared and hidden, and then
                    // whatever ticket is first in viewModel.tickets at that moment is opened;
                    // nothing opens if the list is empty.
                    SupportComposer(
                        subject = subject,
                        message = message,
                        colors = colors,
                        onSubjectChange = { subject = it },
                        onMessageChange = { message = it },
                        onSend = {
                            viewModel.createSupportTicket(subject, message)
                            subject = ""
                            message = ""
                            showSubjectForm = false
                            viewModel.tickets.firstOrNull()?.let { onOpenTicket(it.id) }
                        },
                    )
                }
            }
            item {
                Text(
                    text = "Your conversations",
                    color = colors.text,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
            // An empty list shows one placeholder card in place of tickets, so in both branches
            // the FAQ slot stays second to last.
            if (viewModel.tickets.isEmpty()) {
                item {
                    EmptyTicketCard(colors)
                }
            } else {
                // Keying by ticket id keeps each card's identity when the list changes order;
                // LazyColumn does not allow duplicate keys, so ids must be unique within the list.
                items(viewModel.tickets, key = { it.id }) { ticket ->
                    AccountTicketCard(ticket = ticket, colors = colors, onOpenTicket = onOpenTicket)
                }
            }
            item {
                if (showFaq) {
                    // Tapping the open question collapses it to null, and tapping any other
                    // question makes that one the only open entry.
                    FaqCard(colors = colors, expandedQuestion = expandedQuestion) { question ->
                        expandedQuestion = if (expandedQuestion == question) null else question
                    }
                }
            }
            // The spacer must stay the last item, since the FAQ scroll target is counted back from
            // the end of the list.
            item {
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}

/**
 * Returns one of two fixed palettes; only the boolean decides which, and no colour is computed
 * from the theme beyond that choice.
 */
@Composable
private fun supportColors(isDarkBackground: Boolean): SupportColors = if (isDarkBackground) {
    SupportColors(
        background = NavyBackground,
        backgroundMid = Color(0xFF071A3D),
        glow = Color(0xFF123B8A),
        surface = Color(0xFF0D182B),
        panel = Color(0xFF111F35),
        text = Color(0xFFF6F9FF),
        muted = Color(0xFFB8C7E1),
        accent = BrightBlue,
        outline = Color.White.copy(alpha = 0.11f),
    )
} else {
    SupportColors(
        background = Color(0xFFF4F8FF),
        backgroundMid = Color(0xFFE7F0FF),
        glow = Color(0xFFD7E7FF),
        surface = Color.White,
        panel = BrandMist,
        text = Color(0xFF10214A),
        muted = Color(0xFF61708D),
        accent = RoyalBlue,
        outline = Color(0xFFD5E1F5),
    )
}

/**
 * Shows a circular back button, a title and an empty trailing box of the same 46.dp size. Because
 * both sides take 46.dp, the weighted title text is centred on the card and not just in the space
 * to the right of the button.
 */
@Composable
internal fun SupportTopBar(title: String, onBack: () -> Unit, colors: SupportColors) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp),
        color = colors.surface.copy(alpha = 0.96f),
        border = BorderStroke(1.dp, colors.outline),
        shadowElevation = 10.dp,
    ) {
        Row(modifier = Modifier.padding(horizontal = 6.dp, vertical = 9.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Surface(
                onClick = onBack,
                modifier = Modifier.size(46.dp),
                shape = CircleShape,
                color = colors.panel,
                border = BorderStroke(1.dp, colors.outline),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // This is the only content description on the bar, so screen readers announce
                    // the back button while the title is read as plain text.
                    Icon(Icons.Default.ArrowBack, contentDescription = "Go back", tint = colors.text)
                }
            }
            Text(text = title, modifier = Modifier.weight(1f), color = colors.text, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
            Spacer(modifier = Modifier.size(46.dp))
        }
    }
}

/**
 * Static header card with no inputs other than colours: an icon disc, the brand name, an
 * availability pill and a greeting.
 */
@Composable
internal fun SupportHero(colors: SupportColors) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        color = colors.surface.copy(alpha = 0.96f),
        border = BorderStroke(1.dp, colors.outline),
        shadowElevation = 12.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier.size(78.dp).background(Brush.linearGradient(listOf(BrandBlue, BrightBlue)), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.HeadsetMic, contentDescription = null, modifier = Modifier.size(42.dp), tint = Color.White)
            }
            Text(text = "BRIGHTLANE Support", color = colors.text, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
            // A 999.dp corner radius is larger than half the pill's height, so both ends render
            // fully rounded.
            Surface(shape = RoundedCornerShape(999.dp), color = SuccessGreen.copy(alpha = 0.14f), border = BorderStroke(1.dp, SuccessGreen.copy(alpha = 0.34f))) {
                Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(10.dp).background(SuccessGreen, CircleShape))
                    Spacer(modifier = Modifier.width(7.dp))
                    Text(text = "We are available now", color = SuccessGreen, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                }
            }
            Text(text = "Hi there! Tell us what you need help with and we will take care of it.", color = colors.muted, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The whole card is one click target. The accent colour tints the icon and, at 16% alpha, the
 * rounded tile behind it, while the trailing arrow always uses the muted colour.
 */
@Composable
internal fun SupportActionCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    accent: Color,
    colors: SupportColors,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = colors.surface.copy(alpha = 0.96f),
        border = BorderStroke(1.dp, colors.outline),
        shadowElevation = 7.dp,
    ) {
        Row(modifier = Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(52.dp).background(accent.copy(alpha = 0.16f), RoundedCornerShape(18.dp)), contentAlignment = Alignment.Center) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = accent)
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(text = title, color = colors.text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // Subtitles are cut to two lines with an ellipsis, which matters when a long
                // ticket subject is passed in as the subtitle.
                Text(text = subtitle, color = colors.muted, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, tint = colors.muted)
        }
    }
}

/**
 * Stateless form: it shows the values it is given and reports every edit through the callbacks, so
 * the caller's saveable state decides what is displayed and survives recreation.
 */
@Composable
private fun SupportComposer(
    subject: String,
    message: String,
    colors: SupportColors,
    onSubjectChange: (String) -> Unit,
    onMessageChange: (String) -> Unit,
    onSend: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.outline),
        shadowElevation = 8.dp,
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(11.dp)) {
            Text(text = "Start a new conversation", color = colors.text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(value = subject, onValueChange = onSubjectChange, modifier = Modifier.fillMaxWidth(), label = { Text(text = "Subject") }, singleLine = true)
            OutlinedTextField(value = message, onValueChange = onMessageChange, modifier = Modifier.fillMaxWidth(), label = { Text(text = "How can we help?") }, minLines = 4)
            // Send is enabled only when the message has a non-whitespace character; the subject
            // may be empty. The disabled state uses the accent colour at 35% alpha instead of the
            // default disabled colour.
            Button(onClick = onSend, enabled = message.isNotBlank(), modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(17.dp), colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = Color.White, disabledContainerColor = colors.accent.copy(alpha = 0.35f))) {
                Text(text = "Send message", fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

/**
 * Tapping anywhere on the card passes the ticket's id to the caller.
 */
@Composable
private fun AccountTicketCard(ticket: SupportTicket, colors: SupportColors, onOpenTicket: (String) -> Unit) {
    Surface(
        onClick = { onOpenTicket(ticket.id) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.outline),
        shadowElevation = 7.dp,
    ) {
        Row(modifier = Modifier.padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(46.dp).background(colors.accent.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.ConfirmationNumber, contentDescription = null, tint = colors.accent)
            }
            Column(modifier = Modifier.weight(1f).padding(start = 13.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = ticket.subject, color = colors.text, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
                // Builds a secondary line of the form "#42  •  " followed by the date label for a
                // ticket with id 42, cut to one line.
                Text(text = "#${ticket.id}  •  ${ticket.dateLabel}", color = colors.muted, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
            // Only a status equal to Open, in any case, gets the green pill; Replied and every
            // other status use the panel colours, even though Replied also counts as active when
            // the first action card is chosen.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = if (ticket.status.equals("Open", ignoreCase = true)) SuccessGreen.copy(alpha = 0.14f) else colors.panel,
                border = BorderStroke(1.dp, if (ticket.status.equals("Open", ignoreCase = true)) SuccessGreen.copy(alpha = 0.3f) else colors.outline),
            ) {
                Text(text = ticket.status, modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp), color = if (ticket.status.equals("Open", ignoreCase = true)) SuccessGreen else colors.muted, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/**
 * Placeholder shown in the conversations section when the view model has no tickets.
 */
@Composable
internal fun EmptyTicketCard(colors: SupportColors) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.outline),
    ) {
        Text(
            "Your support conversations will appear here.",
            modifier = Modifier.padding(18.dp),
            color = colors.muted,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows three fixed question and answer pairs. An entry is open when its question text equals
 * expandedQuestion; a tap only reports the question to the caller, which decides the new open
 * entry, so this card holds no state of its own.
 */
@Composable
internal fun FaqCard(
    colors: SupportColors,
    expandedQuestion: String?,
    onQuestionClick: (String) -> Unit,
) {
    val faqs = listOf(
        "How do I check my order status?" to "Open Track my order or the Orders tab to see the latest delivery updates.",
        "How long does delivery take?" to "The support team will confirm the current estimate for your order and destination.",
        "How do I request a refund?" to "Open a support ticket with your order number and explain the reason for the request.",
    )
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.outline),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Text("Frequently asked questions", color = colors.text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // Question text doubles as each entry's identity, so two entries with the same
            // question would open and close together.
            faqs.forEach { (question, answer) ->
                val expanded = expandedQuestion == question
                Surface(
                    onClick = { onQuestionClick(question) },
                    shape = RoundedCornerShape(16.dp),
                    color = colors.panel,
                    border = BorderStroke(1.dp, colors.outline),
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(question, modifier = Modifier.weight(1f), color = colors.text, fontWeight = FontWeight.SemiBold)
                            Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null, tint = colors.muted)
                        }
                        // The answer is composed only while its entry is open; a collapsed entry
                        // shows just the question row and the expand icon.
                        if (expanded) {
                            Text(answer, color = colors.muted, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
        }
    }
}

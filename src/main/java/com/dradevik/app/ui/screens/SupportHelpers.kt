package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.core.data.SupportMessage

/** The pill above a ticket's thread naming the ticket. */
@Composable
internal fun ConversationHeaderItem(panelColor: Color, outlineColor: Color, ticketId: String, mutedColor: Color) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Surface(shape = RoundedCornerShape(999.dp), color = panelColor, border = BorderStroke(1.dp, outlineColor)) {
            Text("Conversation for ticket #$ticketId", modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), color = mutedColor, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Sender, text and time inside one bubble; customer bubbles sit on brandBlue, so their text is white. */
@Composable
internal fun SupportMessageBody(customerMessage: Boolean, message: SupportMessage, mutedColor: Color, textColor: Color) {
    val secondary = if (customerMessage) Color.White.copy(alpha = 0.72f) else mutedColor
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(message.senderName, color = secondary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
        Text(message.message, color = if (customerMessage) Color.White else textColor, style = MaterialTheme.typography.bodyMedium)
        Text(message.timestamp, color = secondary, style = MaterialTheme.typography.labelSmall)
    }
}

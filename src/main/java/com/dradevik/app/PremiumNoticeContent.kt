/*
 * Lays out one in-app notice as a single row: a gradient circle holding a bell, then a column with
 * the notice's title and message. Both text lines are capped and ellipsized, so a long notice
 * never grows the row past one title line and two message lines. Only the message sets its own
 * color; the title takes whatever content color the surrounding surface supplies.
 */
package com.dradevik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dradevik.app.notifications.InAppNotice
import com.dradevik.app.ui.theme.Cyan
import com.dradevik.app.ui.theme.ElectricBlue

/** The in-app notice inside PremiumLiveNotification's dark surface: a bell, the title and the message. */
@Composable
internal fun PremiumNoticeContent(notice: InAppNotice) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 40dp circle is filled with a diagonal gradient from Cyan to ElectricBlue, and the
        // 22dp icon sits centred in it.
        Box(Modifier.size(40.dp).background(Brush.linearGradient(listOf(Cyan, ElectricBlue)), CircleShape), contentAlignment = Alignment.Center) {
            // Decorative only: the null description keeps screen readers on the title and message.
            Icon(Icons.Outlined.NotificationsActive, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.White)
        }
        Column(Modifier.weight(1f)) {
            Text(notice.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(notice.message, color = Color.White.copy(alpha = 0.78f), maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
        }
    }
}

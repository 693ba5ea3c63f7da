package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.core.data.SupportMessage

/**
 * Row count is set by `items`; `invoke` reads one element per lazy-list position.
 */
internal class SupportMessageItem(
    private val items: List<SupportMessage>,
    private val panelColor: Color,
    private val outlineColor: Color,
    private val mutedColor: Color,
    private val textColor: Color
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // `index` must be within `items`, otherwise this throws `IndexOutOfBoundsException`.
        val message = items[index]
        // Matching ignores case, so "Customer" and "CUSTOMER" both count. Any other role,
        // including an empty one, is drawn as a non-customer message.
        val customerMessage = message.senderRole.equals("customer", ignoreCase = true)
        // Customer messages sit on the right with a tight bottom-end corner; others on the left.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = if (customerMessage) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
            // A bubble takes 84% of the row, leaving a 16% gap on the opposite side. Customer
            // bubbles are `BrandBlue` with no border. Others use `panelColor` with a 1dp outline.
            Surface(
                modifier = Modifier.fillMaxWidth(0.84f),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomStart = if (customerMessage) 20.dp else 5.dp, bottomEnd = if (customerMessage) 5.dp else 20.dp),
                color = if (customerMessage) BrandBlue else panelColor,
                border = if (customerMessage) null else BorderStroke(1.dp, outlineColor)
            ) { SupportMessageBody(customerMessage = customerMessage, message = message, mutedColor = mutedColor, textColor = textColor) }
        }
    }

}

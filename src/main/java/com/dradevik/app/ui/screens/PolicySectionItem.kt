/*
 * Draws the policy section at a given position as a full-width card in a lazy list row, leaving
 * its body to PolicySectionContent.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class PolicySectionItem(private val items: List<PolicySection>) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must be within items' bounds, or this lookup throws IndexOutOfBoundsException.
        val section = items[index]
        Card(modifier = Modifier.fillMaxWidth()) {
            PolicySectionContent(section)
        }
    }
}

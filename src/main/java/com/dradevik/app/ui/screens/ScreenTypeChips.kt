/*
 * Draws pill-shaped choice chips whose fill, text and border colors switch on selection. The
 * FlowRow extension emits one chip per option string, and a tap writes that option into the
 * caller's MutableState, so recomposition moves the highlight. The same chip is also reused for
 * color choices.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.BrandBlue

@Composable
internal fun ScreenTypeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // Colors and border width change instantly here, unlike the storage chip, which animates the
    // same values.
    Surface(
        onClick = onClick, shape = RoundedCornerShape(14.dp),
        color = if (selected) BrandBlue else MaterialTheme.colorScheme.surface,
        contentColor = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp, shadowElevation = 0.dp,
        border = BorderStroke(if (selected) 2.dp else 1.dp,
            if (selected) BrandBlue else MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)),
    ) { StorageLabel(label) }
}
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.ScreenTypeChips(
    options: List<String>, selected: MutableState<String>,
) {
    // Selection is string equality, so duplicate options would all show as selected together.
    options.forEach { s ->
        ScreenTypeChip(s, selected.value == s) { selected.value = s }
    }
}

/*
 * Holds one note string fixed at construction and renders it as an AdminNoteCard when invoked as
 * lazy item content.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy list item content.
 */
internal class AdminNoteItem(
    private val note: String
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AdminNoteCard(note = note)
    }
}

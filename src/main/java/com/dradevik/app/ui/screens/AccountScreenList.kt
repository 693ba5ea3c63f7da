/*
 * Wraps a caller's lazy-list items in a full-screen surface, so each account page gets the same
 * background, item spacing and bottom inset.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The page of the account and settings screens: a surface holding one list, its items 14dp apart.
 */
@Composable
internal fun AccountScreenList(
    contentPadding: PaddingValues = PaddingValues(bottom = 18.dp),
    content: LazyListScope.() -> Unit
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // A caller passing its own contentPadding replaces the 18dp bottom default rather than
        // adding to it.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content
        )
    }
}

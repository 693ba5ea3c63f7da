package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.DangerRed

internal class FavoriteIcon(
    private val favorite: Boolean,
) : @Composable () -> Unit {
    /**
     * The filled red heart and the outlined onSurface heart key off the same flag, so icon and
     * tint never disagree. No content description is given.
     */
    @Composable
    override fun invoke() =
        Icon(
            imageVector = if (favorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            contentDescription = null,
            modifier = Modifier.padding(11.dp),
            tint = if (favorite) DangerRed else MaterialTheme.colorScheme.onSurface,
        )
}

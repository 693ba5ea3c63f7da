package com.dradevik.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import com.dradevik.app.ui.theme.SuccessGreen

internal class CallUsItem(
    private val colors: SupportColors,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The subtitle repeats the number by hand, so it must be kept matching the tel: URI below.
        SupportActionCard("Call us", "+260 555 010 001  •  Mon-Sat, 08:00-20:00", Icons.Default.Call, SuccessGreen, colors) {
            // ACTION_DIAL only opens the dialer prefilled, so no call permission is needed.
            // A device without a dialer app has nothing to open, so the tap does nothing there.
            runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+260555010001"))) }
        }
    }
}

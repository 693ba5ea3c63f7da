package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lazy-list item holding the About header panel, inset 16 dp on each side.
 */
internal object AboutUsScreenLambda2 {
    @Composable
    operator fun invoke(`$this$item`: LazyItemScope) {
        if (isTraceInProgress()) traceEventStart(954564923, 0, -1, "com.dradevik.app.ui.screens.ComposableSingletons\$AboutUsScreenKt.lambda-2.<anonymous> (AboutUsScreen.kt:37)")
        GlassPanel(Modifier.padding(horizontal = 16.dp)) { AboutUsScreenLambda1(this) }
        if (isTraceInProgress()) traceEventEnd()
    }
}

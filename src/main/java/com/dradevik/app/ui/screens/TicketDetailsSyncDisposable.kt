/*
 * Stops the view model's ticket-details observation when the composition effect that returned this
 * result is disposed.
 */
package com.dradevik.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.dradevik.app.viewmodel.AppViewModel

private class TicketDetailsSyncDisposable(
    private val viewModel: AppViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopObservingTicketDetails()
    }
}

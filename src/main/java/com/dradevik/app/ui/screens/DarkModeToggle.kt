/*
 * Adapts a Boolean callback so each toggle change goes to the view model's dark-mode update.
 */
package com.dradevik.app.ui.screens

import com.dradevik.app.viewmodel.AppViewModel

private class DarkModeToggle(
    private val viewModel: AppViewModel
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        viewModel.updateDarkMode(isEnabled)
    }
}

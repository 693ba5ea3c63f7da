/*
 * Adapts the view model into a plain float callback, forwarding each scale value to
 * updateFontScale.
 */
package com.dradevik.app.ui.screens

import com.dradevik.app.viewmodel.AppViewModel

private class FontScaleUpdater(private val viewModel: AppViewModel) : (Float) -> Unit {
    override fun invoke(scale: Float) {
        viewModel.updateFontScale(scale)
    }
}

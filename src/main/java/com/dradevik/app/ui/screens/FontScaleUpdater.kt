package com.dradevik.app.ui.screens

import com.dradevik.app.viewmodel.AppViewModel

private class FontScaleUpdater(private val viewModel: AppViewModel) : (Float) -> Unit {
    /**
     * Forwards the value unchanged; no clamping or validation happens here.
     */
    override fun invoke(p1: Float) {
        viewModel.updateFontScale(p1)
    }
}

/*
 * Wraps a series as a no-argument callback that passes it to the view model's category series
 * selection.
 */
package com.dradevik.app.ui.screens

import com.dradevik.app.viewmodel.AppViewModel

internal class SelectSeriesAction(private val viewModel: AppViewModel, private val series: String) : Function0<Unit> {
    override fun invoke() = selectSeries()
    fun selectSeries() {
      viewModel.selectCategorySeries(series)
    }
  }

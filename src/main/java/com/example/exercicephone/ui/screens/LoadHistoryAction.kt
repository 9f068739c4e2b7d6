/*
 * Adapts a date callback into a history reload; the given date is ignored, and loadHistoryData
 * always receives 60.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.viewmodel.HealthViewModel
import java.util.Date

internal class LoadHistoryAction(private val viewModel: HealthViewModel): (Date) -> Unit {
    override fun invoke(date: Date) = viewModel.loadHistoryData(60)
}

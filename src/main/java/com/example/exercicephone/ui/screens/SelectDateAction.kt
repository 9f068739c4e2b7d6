/*
 * Adapts the view model's selectDate into a (Date) -> Unit function object, forwarding each date
 * unchanged.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.viewmodel.HealthViewModel
import java.util.Date

internal class SelectDateAction(private val viewModel: HealthViewModel): (Date) -> Unit {
    override fun invoke(date: Date) = viewModel.selectDate(date)
}

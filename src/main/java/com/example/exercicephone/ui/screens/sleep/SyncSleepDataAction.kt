/*
 * Refresh-button callback that forwards to the view model's watch sync without any logic of its
 * own.
 */
package com.example.exercicephone.ui.screens.sleep

import com.example.exercicephone.viewmodel.HealthViewModel

internal class SyncSleepDataAction(
    private val viewModel: HealthViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.syncSleepDataFromWatch()
    }
}

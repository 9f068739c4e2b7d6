/*
 * Launches the view model's Health Connect extraction test in the given scope and shows its
 * progress in two shared Compose states.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HealthConnectTestClick(
    private val scope: CoroutineScope,
    private val viewModel: HealthViewModel,
    private val isRunningTest: MutableState<Boolean>,
    private val debugResult: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            isRunningTest.value = true
            debugResult.value = "Test extraction..."
            val result = viewModel.testHealthConnectExtraction()
            // A true result means the extraction worked; false puts the failure text in the same
            // debug state.
            debugResult.value = if (result) "Extraction OK" else "Extraction échouée"
            isRunningTest.value = false
        }
    }
}

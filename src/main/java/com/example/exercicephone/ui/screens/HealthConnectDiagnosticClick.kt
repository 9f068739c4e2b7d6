/*
 * Runs the view model's Health Connect diagnostic from a click inside the given coroutine scope,
 * and reports progress through two shared Compose states.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.DiagnosticResult
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HealthConnectDiagnosticClick(
    private val scope: CoroutineScope,
    private val viewModel: HealthViewModel,
    private val isRunningTest: MutableState<Boolean>,
    private val debugResult: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            isRunningTest.value = true
            debugResult.value = "Diagnostic complet..."
            // Both result types are handled: a success shows how many sources the report's source
            // analysis found, and an error shows its message.
            when (val result = viewModel.runHealthConnectDiagnostic()) {
                is DiagnosticResult.Success -> {
                    debugResult.value = "Diagnostic terminé - ${result.report.sourceAnalysis.sources.size} sources"
                }
                is DiagnosticResult.Error -> {
                    debugResult.value = result.message
                }
            }
            // The flag is cleared after either branch, so it drops even when the diagnostic
            // returns an Error result.
            isRunningTest.value = false
        }
    }
}

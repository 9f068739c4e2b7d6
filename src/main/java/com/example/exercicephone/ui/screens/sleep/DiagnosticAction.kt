/*
 * Runs a full Health Connect diagnostic in a coroutine and reduces its result to one status line
 * for the sleep screen. The object is used as a no-argument callback. Each call launches a new
 * coroutine on the given scope and sets the shared syncing flag. It then writes progress and final
 * text into the shared status state, and clears the flag whether the diagnostic succeeds, returns
 * an error result or throws.
 */
package com.example.exercicephone.ui.screens.sleep

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.DiagnosticResult
import com.example.exercicephone.data.HealthConnectUniversalDiagnostic
import com.example.exercicephone.data.HeyTapAnalysis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gère le lancement du diagnostic complet Health Connect.
 */
internal class DiagnosticAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val isHealthConnectSyncing: MutableState<Boolean>,
    private val healthConnectStatus: MutableState<String>
) : () -> Unit {
    
    override fun invoke() {
        scope.launch {
            try {
                isHealthConnectSyncing.value = true
                healthConnectStatus.value = "🔍 Diagnostic complet Health Connect..."

                val diagnostic = HealthConnectUniversalDiagnostic(context)
                val diagResult = diagnostic.runCompleteHealthConnectDiagnostic()
                val status = when (diagResult) {
                    is DiagnosticResult.Success -> {
                        val report = diagResult.report
                        val heyTap = when (report.heyTapAnalysis) {
                            is HeyTapAnalysis.Found -> {
                                // Adds up the sizes of every per-type record list, so types
                                // holding 3 and 5 records give "8 records HeyTap trouvés".
                                val totalRecords = (report.heyTapAnalysis as HeyTapAnalysis.Found).recordsByType.values.sumOf { it.size }
                                "✅ $totalRecords records HeyTap trouvés!"
                            }
                            is HeyTapAnalysis.NotFound -> {
                                "❌ Aucune donnée HeyTap détectée"
                            }
                        }
                        "🔍 Diagnostic terminé: ${report.sourceAnalysis.sources.size} sources • $heyTap"
                    }
                    is DiagnosticResult.Error -> "❌ Erreur diagnostic: ${diagResult.message}"
                }
                // The status text combines the number of analysed sources with the HeyTap line
                // built above, or carries the error message from an Error result.
                healthConnectStatus.value = status
            } catch (e: Exception) {
                // Catches anything thrown by the diagnostic; a null exception message appears as
                // the text "null" in the template.
                healthConnectStatus.value = "❌ Erreur diagnostic: ${e.message}"
                Log.e("SleepScreen", "Erreur diagnostic Health Connect", e)
            } finally {
                // Runs on success, on an error result and on an exception, so the spinner flag is
                // always reset.
                isHealthConnectSyncing.value = false
            }
        }
    }
}

/*
 * Shows the Health Connect diagnostic card as a lazy-list item, with its loading flag and status
 * text bound to two MutableState holders that the caller owns. The simple test runs in the given
 * scope. It sets the flag and a progress message, then writes a pass or fail message from
 * HealthConnectTestHelper. The full-sync and diagnostic buttons use handlers built from the same
 * scope, context and state.
 */
package com.example.exercicephone.ui.screens.sleep

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.HealthConnectTestHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.SleepScreenHealthConnectItem(
    isHealthConnectSyncing: MutableState<Boolean>,
    healthConnectStatus: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
) {
    HealthConnectDiagnosticCard(
        isLoading = isHealthConnectSyncing.value,
        status = healthConnectStatus.value,
        onSimpleTestClick = {
            scope.launch {
                isHealthConnectSyncing.value = true
                healthConnectStatus.value = "🔄 Test simple..."
                try {
                    // The helper catches its own errors and logs them; it only reports pass or fail.
                    healthConnectStatus.value = if (HealthConnectTestHelper(context).testSimpleExtraction()) "✅ Test simple réussi"
                    else "❌ Test simple échoué - Vérifiez logcat"
                } finally {
                    // This runs even when the helper throws or the coroutine is cancelled, so the
                    // card does not stay in its loading state.
                    isHealthConnectSyncing.value = false
                }
            }
        },
        onFullSyncClick = InitHealthConnectAction(scope, context, isHealthConnectSyncing, healthConnectStatus),
        onDiagnosticClick = DiagnosticAction(scope, context, isHealthConnectSyncing, healthConnectStatus),
    )
}

package com.example.exercicephone.ui.screens.sleep

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Reading .value here makes this item recompose when either state changes. The action callbacks
 * receive the MutableState holders themselves, not snapshots of their current values.
 */
@Composable
internal fun LazyItemScope.SleepScreenHealthConnectItem(
    isHealthConnectSyncing: MutableState<Boolean>,
    healthConnectStatus: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
) {
    HealthConnectDiagnosticCard(
        isHealthConnectSyncing = isHealthConnectSyncing.value,
        lastStatus = healthConnectStatus.value,
        onRequestPermissions = { HealthConnectAction1(scope, context, isHealthConnectSyncing, healthConnectStatus) },
        onReadHealthConnect = { HealthConnectAction2(scope, context, isHealthConnectSyncing, healthConnectStatus) },
        onExportHealthConnect = { HealthConnectAction3(scope, context, isHealthConnectSyncing, healthConnectStatus) },
    )
}

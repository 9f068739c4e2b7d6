package com.example.exercicephone.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.HealthConnectManager
import com.example.exercicephone.data.HealthConnectPermissionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * refreshPermissions
 * Refreshes the visual state of permissions for Health Connect.
 *
 * Delegates to `refreshPermissions`, which updates the `healthConnectPermissions` and
 * `isCheckingPermissions` states.
 *
 * Parameters:
 *   - scope: CoroutineScope passed to the refresh
 *   - context: Context passed to the refresh
 *   - isCheckingPermissions: MutableState<Boolean> updated while checking
 *   - healthConnectPermissions: MutableState<HealthConnectPermissionStatus?> to update with the result
 */
internal class RefreshHealthPermissions(
    private val scope: CoroutineScope,
    private val context: Context,
    private val isCheckingPermissions: MutableState<Boolean>,
    private val healthConnectPermissions: MutableState<HealthConnectPermissionStatus?>
) : () -> Unit {
    /**
     * Holds no state of its own; each call hands refreshPermissions the same captured scope and
     * MutableState objects.
     */
    override fun invoke() {
        refreshPermissions(scope, context, isCheckingPermissions, healthConnectPermissions)
    }
}

/** Reads the granted Health Connect permissions into [healthConnectPermissions]. */
internal fun refreshPermissions(
    scope: CoroutineScope,
    context: Context,
    isCheckingPermissions: MutableState<Boolean>,
    healthConnectPermissions: MutableState<HealthConnectPermissionStatus?>
) {
    isCheckingPermissions.value = true
    scope.launch {
        try {
            val manager = HealthConnectManager(context)
            manager.initializeConnection()
            healthConnectPermissions.value = manager.checkPermissions()
        } finally {
            isCheckingPermissions.value = false
        }
    }
}

/*
 * Wraps a Compose activity-result launcher as a no-argument click handler that asks the system for
 * the given permission array when invoked.
 */
package com.example.exercicephone.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher

class BluetoothPermissionRequestClick(
    private val bluetoothPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val bluetoothPermissions: Array<String>
) : () -> Unit {
    override fun invoke() = bluetoothPermissionLauncher.launch(bluetoothPermissions)
}

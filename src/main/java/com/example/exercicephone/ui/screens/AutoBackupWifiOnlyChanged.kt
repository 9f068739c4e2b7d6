/*
 * Handles the Wi-Fi only switch. It updates the screen state first and then saves the same value
 * in the scheduler.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AutoBackupScheduler

internal class AutoBackupWifiOnlyChanged(
    private val scheduler: AutoBackupScheduler,
    private val wifiOnly: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        wifiOnly.value = enabled
        scheduler.setWifiOnly(enabled)
    }
}

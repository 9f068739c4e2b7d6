/*
 * A callback that asks the bracelet manager to start scanning for devices.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager

internal class StartScanAction(
    private val braceletManager: ZalleLinBraceletManager
) : () -> Unit {

    override fun invoke() {
        braceletManager.startScan()
    }
}

/*
 * Wraps the bracelet manager as a (String) -> Unit callback that connects to the given device
 * address.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager

internal class ConnectDeviceAction(
    private val braceletManager: ZalleLinBraceletManager
) : (String) -> Unit {

    override fun invoke(address: String) {
        braceletManager.connect(address)
    }
}

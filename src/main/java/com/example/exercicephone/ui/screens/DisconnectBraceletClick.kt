/*
 * Exposes the bracelet manager's disconnect as a no-argument callback, so a button can take it as
 * its onClick.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager

class DisconnectBraceletClick(
    private val braceletManager: ZalleLinBraceletManager
) : () -> Unit {
    override fun invoke() = braceletManager.disconnect()
}

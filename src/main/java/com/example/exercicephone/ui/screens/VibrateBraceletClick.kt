/*
 * Exposes the bracelet manager's vibrate call as a no-argument click callback.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager

class VibrateBraceletClick(
    private val braceletManager: ZalleLinBraceletManager
) : () -> Unit {
    override fun invoke() = braceletManager.vibrate()
}

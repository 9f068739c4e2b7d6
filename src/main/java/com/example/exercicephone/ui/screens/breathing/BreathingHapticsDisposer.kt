/*
 * Cancels the given haptics when Compose disposes the owning effect.
 */
package com.example.exercicephone.ui.screens.breathing

class BreathingHapticsDisposer(
    private val haptics: BreathingHaptics
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        haptics.cancel()
    }
}

/*
 * Disposal result for a DisposableEffect: on disposal it releases the tone generator, if one
 * exists, and logs the release even when none does.
 */
package com.example.exercicephone.ui.screens.timer

import android.media.ToneGenerator
import android.util.Log

import androidx.compose.runtime.DisposableEffectResult

class ToneGeneratorReleaser(private val toneGen: ToneGenerator?) : DisposableEffectResult {
    override fun dispose() {
        toneGen?.release()
        Log.d("UnifiedRoutineTimer", "ToneGenerator libéré")
    }
}

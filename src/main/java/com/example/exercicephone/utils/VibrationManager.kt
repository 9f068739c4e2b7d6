package com.example.exercicephone.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Vibrations de l'app sur le Vibrator d'Android. Chaque type a son rythme (pauses et impulsions
 * en millisecondes) ; l'intensité donne l'amplitude des impulsions (1 à 255) et allonge ou
 * raccourcit chaque impulsion dans la même proportion, MEDIUM gardant le rythme de base, pour que
 * la différence se sente aussi sans contrôle d'amplitude. CUSTOM prend l'amplitude choisie par
 * l'utilisateur.
 */
class VibrationManager(context: Context) {

    enum class VibrationIntensity(val amplitude: Int) {
        LIGHT(50),
        MEDIUM(128),
        STRONG(200),
        CUSTOM(128)
    }

    enum class VibrationType(val timings: LongArray) {
        WARNING(longArrayOf(0, 100, 50, 100)),
        COUNTDOWN(longArrayOf(0, 50)),
        EXERCISE_END(longArrayOf(0, 200, 100, 200)),
        REST_END(longArrayOf(0, 100, 100, 100, 100, 100)),
        ROUTINE_COMPLETE(longArrayOf(0, 200, 100, 200, 100, 500)),
        SUCCESS(longArrayOf(0, 100, 100, 300))
    }

    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    fun vibrate(
        type: VibrationType,
        intensity: VibrationIntensity = VibrationIntensity.MEDIUM,
        customAmplitude: Int = VibrationIntensity.CUSTOM.amplitude
    ) {
        val vibrator = vibrator?.takeIf { it.hasVibrator() } ?: return
        val amplitude = if (intensity == VibrationIntensity.CUSTOM) customAmplitude.coerceIn(1, 255) else intensity.amplitude
        // Even indexes are pauses, odd indexes are pulses.
        val timings = LongArray(type.timings.size) { i ->
            if (i % 2 == 0) type.timings[i] else type.timings[i] * amplitude / VibrationIntensity.MEDIUM.amplitude
        }
        val amplitudes = IntArray(timings.size) { i -> if (i % 2 == 0) 0 else amplitude }
        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
    }

    /** Fait sentir une intensité, depuis les réglages. */
    fun testVibration(intensity: VibrationIntensity, customAmplitude: Int = VibrationIntensity.CUSTOM.amplitude) =
        vibrate(VibrationType.SUCCESS, intensity, customAmplitude)
}

package com.example.exercicephone.ui.screens.breathing

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.example.exercicephone.data.AppPreferencesManager

/**
 * Breathing Haptics
 * Provides distinct vibration patterns for different breathing events
 */
class BreathingHaptics(private val context: Context) {
    
    companion object {
        // Vibration amplitudes (0-255)
        private const val MAX_AMPLITUDE = 255
        private const val STRONG_AMPLITUDE = 200
        private const val MEDIUM_AMPLITUDE = 128
        private const val LIGHT_AMPLITUDE = 50
        // Vibration durations (ms)
        private const val TICK_DURATION = 10L
        private const val SHORT_DURATION = 50L
        private const val MEDIUM_DURATION = 100L
        private const val LONG_DURATION = 200L
    }

    /**
     * Resolved once at construction. API 31+ uses the default vibrator from VibratorManager, and
     * older versions use the deprecated VIBRATOR_SERVICE.
     */
    private val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibratorManager.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    private val prefsManager = AppPreferencesManager(context)

    /**
     * Checked on every call rather than cached, and every pattern method returns early when it is
     * off.
     */
    private fun isEnabled(): Boolean = prefsManager.isBreathingHapticsEnabled()

    /**
     * Soft tick for countdown seconds
     */
    fun countdownTick() {
        if (!isEnabled()) return
        val effect = VibrationEffect.createOneShot(TICK_DURATION, LIGHT_AMPLITUDE)
        vibrator.vibrate(effect)
    }

    /**
     * Strong vibration for session start
     */
    fun startSession() {
        if (!isEnabled()) return
        
        // Create a pattern: tap, pause, tap, pause, stronger tap
        // Waveform API: [pause, vibrate, pause, vibrate, ...]
        val pattern = longArrayOf(
            0,      // immediate start
            SHORT_DURATION, // vibrate
            SHORT_DURATION, // pause
            SHORT_DURATION, // vibrate
            SHORT_DURATION, // pause
            MEDIUM_DURATION // vibrate
        )
        
        // Must be the same length as pattern, or createWaveform throws. Zeros sit on the pause
        // slots, so only the vibrate slots buzz.
        val amplitudes = intArrayOf(
            0, MEDIUM_AMPLITUDE,
            0, MEDIUM_AMPLITUDE,
            0, STRONG_AMPLITUDE
        )
        
        // This plays 0+50+50+50+50+100 = 300 ms, rising from medium to strong.
        val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1) // -1 = don't repeat
        vibrator.vibrate(effect)
    }

    /**
     * Light vibration for phase change (inhale to hold, etc.)
     */
    fun phaseChange(phase: BreathingPhase) {
        if (!isEnabled()) return
        
        when (phase) {
            BreathingPhase.INHALE -> {
                // Triple tap ascending for inhale
                val pattern = longArrayOf(0, SHORT_DURATION, 20, SHORT_DURATION, 20, MEDIUM_DURATION)
                // These raw values match LIGHT, MEDIUM and STRONG amplitude. The 20 ms gaps are
                // tighter than SHORT_DURATION, so the taps feel like one rising gesture.
                val amplitudes = intArrayOf(0, 50, 0, 128, 0, 200)
                val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
                vibrator.vibrate(effect)
            }
            BreathingPhase.HOLD_FULL -> {
                // Single medium tap for transition to hold
                val effect = VibrationEffect.createOneShot(MEDIUM_DURATION, MEDIUM_AMPLITUDE)
                vibrator.vibrate(effect)
            }
            BreathingPhase.EXHALE -> {
                // Triple tap descending for exhale
                val pattern = longArrayOf(0, MEDIUM_DURATION, 20, SHORT_DURATION, 20, SHORT_DURATION)
                // This is the inhale pattern reversed: strong, medium, then light.
                val amplitudes = intArrayOf(0, 200, 0, 128, 0, 50)
                val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
                vibrator.vibrate(effect)
            }
            BreathingPhase.HOLD_EMPTY -> {
                // Single light tap for transition to empty hold
                val effect = VibrationEffect.createOneShot(SHORT_DURATION, LIGHT_AMPLITUDE)
                vibrator.vibrate(effect)
            }
            else -> {}
        }
    }

    /**
     * Medium vibration for successful cycle completion
     */
    fun cycleComplete() {
        if (!isEnabled()) return
        
        // Two 50 ms medium buzzes 50 ms apart, 150 ms in total.
        val pattern = longArrayOf(0, SHORT_DURATION, SHORT_DURATION, SHORT_DURATION)
        val amplitudes = intArrayOf(0, MEDIUM_AMPLITUDE, 0, MEDIUM_AMPLITUDE)
        val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
        vibrator.vibrate(effect)
    }

    /**
     * Strong long vibration for session end
     */
    fun endSession() {
        if (!isEnabled()) return
        
        // Eight slots, which must stay equal in length to amplitudes. The total is
        // 100+100+50+50+50+50+200 = 600 ms, ending at full amplitude.
        val pattern = longArrayOf(
            0,
            MEDIUM_DURATION, // vibrate
            MEDIUM_DURATION, // pause
            SHORT_DURATION,  // vibrate
            SHORT_DURATION,  // pause
            SHORT_DURATION,  // vibrate
            SHORT_DURATION,  // pause
            LONG_DURATION    // final vibrate
        )
        
        val amplitudes = intArrayOf(
            0, STRONG_AMPLITUDE,
            0, MEDIUM_AMPLITUDE,
            0, MEDIUM_AMPLITUDE,
            0, MAX_AMPLITUDE
        )
        
        val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
        vibrator.vibrate(effect)
    }

    /**
     * Short warning pulse for halfway point in session
     */
    fun halfwayPoint() {
        if (!isEnabled()) return
        
        // Two 100 ms strong buzzes with a 100 ms gap, 300 ms in total.
        val pattern = longArrayOf(0, MEDIUM_DURATION, MEDIUM_DURATION, MEDIUM_DURATION)
        val amplitudes = intArrayOf(0, STRONG_AMPLITUDE, 0, STRONG_AMPLITUDE)
        val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
        vibrator.vibrate(effect)
    }

    /**
     * Gentle vibration that pulses with breathing rhythm
     */
    fun breathingGuide(isInhaling: Boolean, progress: Float) {
        // Only this method also checks hasVibrator, because it is meant to be called repeatedly
        // during a phase.
        if (!isEnabled() || !vibrator.hasVibrator()) return
        
        // As we breathe in, vibration gets stronger. As we breathe out, gets weaker.
        // We do this with small discrete pulses.
        
        val amplitude = if (isInhaling) {
            // Ramp up 50 -> 128
            (50 + (128 - 50) * progress).toInt()
        } else {
            // Ramp down 128 -> 50
            (128 - (128 - 50) * progress).toInt()
        }
        
        // We use short pulses
        val effect = VibrationEffect.createOneShot(10, amplitude.coerceIn(1, 255))
        // The coerceIn keeps the amplitude in 1..255, which createOneShot requires, even when
        // progress falls outside 0..1. For example, inhaling at progress 0.5 gives 50 + 78 * 0.5 =
        // 89.
        vibrator.vibrate(effect)
    }
    
    /**
     * Stop any current vibration
     */
    fun cancel() {
        // This runs even when the preference is off, so a playing pattern can still be stopped.
        vibrator.cancel()
    }

    /**
     * Check if device has vibrator
     */
    fun hasVibrator(): Boolean = vibrator.hasVibrator()
    
    /**
     * Check if device has amplitude control
     */
    fun hasAmplitudeControl(): Boolean = vibrator.hasAmplitudeControl()
}

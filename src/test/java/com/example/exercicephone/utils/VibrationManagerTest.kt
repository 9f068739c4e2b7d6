/*
 * Checks the pattern VibrationManager sends for a WARNING at each intensity by reading the last
 * pattern that the Robolectric vibrator shadow recorded. The expected patterns show that the pulse
 * lengths change with intensity while the 0 ms start and the 50 ms gap stay the same. A second
 * test checks that nothing is recorded when the device reports no vibrator.
 */
package com.example.exercicephone.utils

import android.content.Context
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.utils.VibrationManager.VibrationIntensity
import com.example.exercicephone.utils.VibrationManager.VibrationType
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VibrationManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    private fun patternOf(intensity: VibrationIntensity, customAmplitude: Int = 128): List<Long> {
        VibrationManager(context).vibrate(VibrationType.WARNING, intensity, customAmplitude)
        // The shadow keeps only the most recent pattern, so each call reads the vibration it has
        // just made.
        return shadowOf(vibrator).pattern.toList()
    }

    @Test
    fun eachIntensityScalesThePulsesOfTheTypeAndKeepsItsPauses() {
        // The pulses grow from 39 ms for LIGHT to 199 ms for CUSTOM at 255, and MEDIUM gives 100
        // ms.
        assertArrayEquals(longArrayOf(0, 39, 50, 39), patternOf(VibrationIntensity.LIGHT).toLongArray())
        assertArrayEquals(longArrayOf(0, 100, 50, 100), patternOf(VibrationIntensity.MEDIUM).toLongArray())
        assertArrayEquals(longArrayOf(0, 156, 50, 156), patternOf(VibrationIntensity.STRONG).toLongArray())
        assertArrayEquals(longArrayOf(0, 199, 50, 199), patternOf(VibrationIntensity.CUSTOM, 255).toLongArray())
        // An amplitude out of range is held to 1..255.
        assertArrayEquals(longArrayOf(0, 199, 50, 199), patternOf(VibrationIntensity.CUSTOM, 900).toLongArray())
    }

    @Test
    fun nothingVibratesWithoutAVibrator() {
        shadowOf(vibrator).setHasVibrator(false)
        VibrationManager(context).testVibration(VibrationIntensity.STRONG)
        // The null fallback lets the check pass whether the shadow recorded nothing or an empty
        // pattern.
        assertArrayEquals(LongArray(0), shadowOf(vibrator).pattern ?: LongArray(0))
    }
}

package com.example.exercicephone.ui.components.history

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioPlayerCardTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A recording's file, which the media player knows as a clip of this length. */
    private fun clip(name: String, millis: Int) = File(context.filesDir, name).apply { writeBytes(ByteArray(16)) }.path
        .also { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(millis, 0)) }

    @Test
    fun anotherRecordingWhilePlayingStopsTheOldOneAndTheWaveformSeeksTheNewOne() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // As on a device, a released player throws on every call.
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
            players += shadow
        }
        var path by mutableStateOf(clip("first.m4a", 60_000))
        compose.setContent { AudioPlayerCard(audioPath = path) }
        compose.onNodeWithText("▶").performClick()
        compose.onNodeWithText("⏸").assertExists()

        path = clip("second.m4a", 90_000)
        compose.mainClock.advanceTimeBy(500) // the position is read every 100 ms while playing
        compose.onNodeWithText("▶").assertExists()

        // The waveform ends 12 dp left of the speed label: a tap just inside its end.
        val speed = compose.onNodeWithText("1.0x").fetchSemanticsNode().boundsInRoot
        val x = speed.left - with(compose.density) { 16.dp.toPx() }
        compose.onRoot().performTouchInput { click(Offset(x, speed.center.y)) }
        compose.waitForIdle()
        assertTrue(players.last().currentPositionRaw > 80_000)
    }
}

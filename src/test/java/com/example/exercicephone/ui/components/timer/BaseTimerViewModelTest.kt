/*
 * Tests the shared timer view model through a small subclass whose initial state uses its own
 * constructor property, with a StandardTestDispatcher installed as Main. Time moves only through
 * advance, so each one-second tick and each pause and resume can be checked exactly. Completion is
 * recorded by the subclass so the test can count how often it is reported.
 */
package com.example.exercicephone.ui.components.timer

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A timer whose initial state reads its own property, as the app's timers do. */
private class CountdownViewModel(private val seconds: Int) : BaseTimerViewModel(SavedStateHandle()) {
    val completions = mutableListOf<TimerState>()
    override fun createInitialState() = TimerState(config = TimerConfig(totalDuration = seconds, title = "Gainage"))
    /**
     * Records every final state, so the test can check that completion is reported just once.
     */
    override fun onTimerCompleted(finalState: TimerState) { completions += finalState }
}

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BaseTimerViewModelTest {
    private val dispatcher = StandardTestDispatcher()

    /**
     * Installed before each test so that coroutines launched on Main run on the test scheduler.
     */
    @Before fun setUp() = Dispatchers.setMain(dispatcher)
    @After fun tearDown() = Dispatchers.resetMain()

    private fun advance(millis: Long) {
        dispatcher.scheduler.advanceTimeBy(millis)
        // advanceTimeBy does not run tasks due exactly at the new time, so runCurrent is needed
        // for the tick due at 1000 ms to fire.
        dispatcher.scheduler.runCurrent()
    }

    @Test
    fun countsDownEachSecondToCompleted() {
        val timer = CountdownViewModel(3)
        // Had the base class built the state inside its own constructor, seconds would still read
        // 0 at that point, so 3 shows the state is built after the subclass is set up.
        assertEquals(3, timer.timerState.value.config.totalDuration)

        timer.handleAction(TimerAction.Start)
        advance(1000)
        assertEquals(TimerStatus.Running, timer.timerState.value.status)
        assertEquals(2, timer.timerState.value.currentTime)

        advance(2000)
        val state = timer.timerState.value
        assertEquals(TimerStatus.Completed, state.status)
        assertEquals(0, state.currentTime)
        // Three ticks from 3 s give 0 remaining, 3 elapsed and a progress of 1.
        assertEquals(3, state.elapsedTime)
        assertEquals(1f, state.progress)
        // Completion is reported once, not again on later ticks.
        assertEquals(1, timer.completions.size)
    }

    @Test
    fun pauseHoldsTheTimeUntilResume() {
        val timer = CountdownViewModel(5)
        timer.handleAction(TimerAction.Start)
        advance(1000)
        timer.handleAction(TimerAction.Pause)
        advance(3000)
        assertEquals(TimerStatus.Paused, timer.timerState.value.status)
        // Three seconds of pause leave only the one tick taken: 5 − 1 = 4.
        assertEquals(4, timer.timerState.value.currentTime)

        timer.handleAction(TimerAction.Resume)
        advance(1000)
        // Resuming continues from 4, so one more second gives 3.
        assertEquals(3, timer.timerState.value.currentTime)
    }
}

package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.exercicephone.services.DeepFocusTimerService

/**
 * Timer controls for the animated block. The flags are fixed when the instance is built, so a
 * changed timer state needs a new instance.
 */
private class FocusTimerAnimatedContent(private val isRunning: Boolean, private val isPaused: Boolean, private val isBreak: Boolean, private val context: Context, private val showControls: MutableState<Boolean>, private val showExitDialog: MutableState<Boolean>) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
                    // Ending only opens the exit dialog. Skipping a break goes straight to the
                    // service.
                    TimerControls(
                        isRunning = isRunning,
                        isPaused = isPaused,
                        isBreak = isBreak,
                        onTogglePause = {
                            showControls.value = true
                            if (isPaused) {
                                // The isPaused value captured here decides the action: paused
                                // resumes, anything else pauses. The controls are shown again
                                // first.
                                DeepFocusTimerService.resumeTimer(context)
                            } else {
                                DeepFocusTimerService.pauseTimer(context)
                            }
                        },
                        onEndSession = remember { { showExitDialog.value = true } },
                        onSkipBreak = {
                            DeepFocusTimerService.skipToNext(context)
                        }
                    )
    }
}

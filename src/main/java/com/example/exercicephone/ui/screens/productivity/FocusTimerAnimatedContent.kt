/*
 * Wires the TimerControls callbacks to the timer service and to the screen's shared state. Pause
 * acts as a toggle chosen by the isPaused value passed in: it resumes a paused timer and otherwise
 * pauses it. Stop does not end anything itself; it only opens the exit dialog. Skip moves the
 * service to the next phase.
 */
package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.exercicephone.services.DeepFocusTimerService

/**
 * Timer controls for the animated block.
 */
@Composable
internal fun AnimatedVisibilityScope.FocusTimerAnimatedContent(isRunning: Boolean, isPaused: Boolean, isBreak: Boolean, context: Context, showControls: MutableState<Boolean>, showExitDialog: MutableState<Boolean>) {
                    TimerControls(
                        isRunning = isRunning,
                        isPaused = isPaused,
                        isBreak = isBreak,
                        onPause = {
                            showControls.value = true
                            if (isPaused) {
                                // Both branches run after showControls is set to true, so the
                                // controls stay visible after a pause or a resume.
                                DeepFocusTimerService.resumeTimer(context)
                            } else {
                                DeepFocusTimerService.pauseTimer(context)
                            }
                        },
                        onStop = { showExitDialog.value = true },
                        onSkip = {
                            DeepFocusTimerService.skipToNext(context)
                        }
                    )
}

/*
 * Transition spec for content keyed on the timer status: each status change cross-fades, with the
 * new content fading in over 600 ms while the old content fades out over 600 ms.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.with

import com.example.exercicephone.ui.components.timer.TimerStatus

internal object StatusFadeTransition : (AnimatedContentTransitionScope<TimerStatus>) -> ContentTransform {
    /**
     * The scope is never read, so every pair of statuses gets the same fade.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<TimerStatus>): ContentTransform {
        return fadeIn(animationSpec = tween(600)) with
                fadeOut(animationSpec = tween(600))
    }
}

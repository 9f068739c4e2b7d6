/*
 * Gives the animation for switches between timer statuses: incoming content fades and scales in
 * while outgoing content fades and scales out, the same for every status pair since the scope is
 * not read.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.with
import com.example.exercicephone.ui.components.timer.TimerStatus

object UnifiedBreathingTransition : (AnimatedContentTransitionScope<TimerStatus>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<TimerStatus>): ContentTransform {
        return fadeIn() + scaleIn() with fadeOut() + scaleOut()
    }
}

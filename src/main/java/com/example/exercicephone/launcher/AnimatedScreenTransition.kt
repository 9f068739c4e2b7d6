/*
 * Builds the transition that AnimatedContent runs between settings screens: the new screen slides
 * and fades in while the old one slides and fades out, with identical timing so both move as one
 * strip.
 */
package com.example.exercicephone.launcher

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal object AnimatedScreenTransition : (AnimatedContentTransitionScope<QinOSLauncherActivity.Screen>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<QinOSLauncherActivity.Screen>): ContentTransform {
        // Shared by all four tweens, in milliseconds, so slide and fade stay in step.
        val duration = 300

        // Scroll horizontal : nouvel écran entre par la droite, ancien sort par la gauche
        val enter = slideInHorizontally(
            animationSpec = tween(duration, easing = FastOutSlowInEasing),
            initialOffsetX = SlideInFromFullWidth
        ) + fadeIn(animationSpec = tween(duration))

        val exit = slideOutHorizontally(
            animationSpec = tween(duration, easing = FastOutSlowInEasing),
            targetOffsetX = SlideOutToNegativeFullWidth
        ) + fadeOut(animationSpec = tween(duration))

        // Both halves run at once; on a 480 px wide container the new screen starts at x = 480 and
        // the old one ends at x = -480.
        return enter togetherWith exit
    }
}

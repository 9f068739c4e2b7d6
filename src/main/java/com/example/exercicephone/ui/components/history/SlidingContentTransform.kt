/*
 * Picks the AnimatedContent animation for a month change by comparing the target Date with the
 * initial one: going forward slides the new month in from the right and pushes the old one out to
 * the left, and going backward does the mirror image.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import java.util.Date

internal object SlidingContentTransform : Function1<AnimatedContentTransitionScope<Date>, ContentTransform> {
    override fun invoke(
        transitionState: AnimatedContentTransitionScope<Date>
    ): ContentTransform {
        // A later month enters from the right, an earlier one from the left
        return if (transitionState.targetState > transitionState.initialState) {
            // Offsets are in pixels, so fullWidth starts the content one full width off-screen to
            // the right.
            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) with
                slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth })
        } else {
            // Equal dates also end up here, because the comparison above is strict.
            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }) with
                slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth })
        }
    }
}

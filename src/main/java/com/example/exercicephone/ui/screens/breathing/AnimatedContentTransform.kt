/*
 * Builds the AnimatedContent transition for Int content: incoming content fades in from
 * transparent while sliding up from half its height below, and outgoing content fades out while
 * sliding up by half its height.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with

internal object AnimatedContentTransform :
    (
        AnimatedContentTransitionScope<
            Int,
        >,
    ) -> ContentTransform {
    /**
     * The scope is never read, so every value change animates the same way; for content 200px
     * high, entry starts at +100px and exit ends at -100px.
     */
    override fun invoke(
        scope: AnimatedContentTransitionScope<Int>,
    ): ContentTransform = (
        fadeIn(
            initialAlpha = 0f,
        ) + slideInVertically(
            initialOffsetY = SlideInInitialOffset,
        )
        ) with
        (
            fadeOut(
                targetAlpha = 0f,
            ) + slideOutVertically(
                targetOffsetY = SlideOutTargetOffset,
            )
            )
}

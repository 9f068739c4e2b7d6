/*
 * Supplies a fixed AnimatedContent transition for String states: the new content fades in over 400
 * ms while the old content fades out over 300 ms.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.animation.with

object FadeContentTransform :
    (androidx.compose.animation.AnimatedContentTransitionScope<String>) -> androidx.compose.animation.ContentTransform {
    override fun invoke(
        animatedContent: androidx.compose.animation.AnimatedContentTransitionScope<String>
    ): androidx.compose.animation.ContentTransform {
        // The scope is ignored, so every change of target gets the same fades.
        return androidx.compose.animation.fadeIn(
            animationSpec = androidx.compose.animation.core.tween(400)
        ) with androidx.compose.animation.fadeOut(
            animationSpec = androidx.compose.animation.core.tween(300)
        )
    }
}

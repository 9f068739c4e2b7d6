/*
 * Supplies the transition that AnimatedContent uses when the day detail changes, as a reusable
 * function object.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import com.example.exercicephone.data.models.DayAggregate

/**
 * Transition en fondu entre les détails de deux journées
 */
internal object HistoryScreenDayDetailTransition : (AnimatedContentTransitionScope<DayAggregate>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<DayAggregate>): ContentTransform {
        // Over 300 ms the new content fades in while the old one fades out. The scope is ignored,
        // so every day change looks the same.
        return fadeIn(animationSpec = tween(300)) with
               fadeOut(animationSpec = tween(300))
    }
}

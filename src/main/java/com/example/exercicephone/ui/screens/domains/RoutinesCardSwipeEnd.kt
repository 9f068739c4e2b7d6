package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.models.TodayRoutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.min

/** Fin du glissement : change de page si le seuil est dépassé, puis recentre la carte. */
internal class RoutinesCardSwipeEnd(
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val todayRoutines: List<TodayRoutine>,
    private val swipeThreshold: Float,
    private val currentPage: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // Read before any animation so the decision uses the offset at release.
            val currentOffset = offsetX.value

            // Au plus deux pages au-delà de la première
            val maxPage = min(2, todayRoutines.size)

            // maxPage is at most 2 but shrinks with the list: no routines allows only page 0, one
            // routine allows pages 0 and 1. Past the threshold at an edge, the card only springs
            // back. Every branch ends with offsetX at 0.
            when {
                // Swipe vers la gauche (page suivante)
                currentOffset < -swipeThreshold && currentPage.value < maxPage -> {
                    currentPage.value = currentPage.value + 1
                    offsetX.animateTo(0f, spring())
                }
                // Swipe vers la droite (page précédente)
                currentOffset > swipeThreshold && currentPage.value > 0 -> {
                    currentPage.value = currentPage.value - 1
                    offsetX.animateTo(0f, spring())
                }
                // Retour au centre
                else -> {
                    offsetX.animateTo(0f, spring())
                }
            }
        }
    }
}

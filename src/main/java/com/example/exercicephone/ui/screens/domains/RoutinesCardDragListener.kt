package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import com.example.exercicephone.data.models.TodayRoutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.min

/** Suit le glissement horizontal de la carte Routines. */
internal class RoutinesCardDragListener(
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val todayRoutines: List<TodayRoutine>,
    private val currentPage: MutableState<Int>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        coroutineScope.launch {
            val newValue = offsetX.value + dragAmount

            val maxPage = min(2, todayRoutines.size)
            // Same maxPage rule as RoutinesCardSwipeEnd, so damping applies exactly where a
            // release cannot change page.
            val canDragLeft  = currentPage.value != maxPage
            val canDragRight = currentPage.value != 0

            // Effet de résistance (élastique) si on bute sur un bord
            val resistedValue = when {
                // Only the outward direction is damped, to 30% of each drag delta, e.g.
                // offset 0 dragged by -50 gives -15.
                !canDragLeft && newValue < 0 -> offsetX.value + dragAmount * 0.3f
                !canDragRight && newValue > 0 -> offsetX.value + dragAmount * 0.3f
                else -> newValue
            }

            // snapTo moves without animation and cancels a running spring, so the finger takes
            // over at once.
            offsetX.snapTo(resistedValue)
        }
    }
}

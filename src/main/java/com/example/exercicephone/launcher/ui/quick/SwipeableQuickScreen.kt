package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import kotlin.ranges.coerceAtMost

@Composable
fun SwipeableQuickScreen(
    onBack: () -> Unit,
    content: @Composable () -> Unit
) {
    var horizontalDragOffset by remember { mutableFloatStateOf(0f) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Intercepter le swipe vers la gauche (droite à gauche) pour revenir en arrière.
                // Read on the Final pass and only from drags nobody consumed, so inside the
                // launcher's pager, which takes every horizontal drag, the pager moves instead.
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false)
                    do {
                        val change = awaitPointerEvent(PointerEventPass.Final).changes.first()
                        val dragAmount = change.positionChange().x
                        if (!change.isConsumed && (dragAmount < 0f || horizontalDragOffset < 0f)) {
                            horizontalDragOffset += dragAmount
                            // The clamp keeps the offset at or below zero, so a rightward swipe
                            // banks no credit: -100 then +130 gives 0, not +30.
                            horizontalDragOffset = horizontalDragOffset.coerceAtMost(0f)
                        }
                    } while (change.pressed)
                    if (horizontalDragOffset < -150f) { // Swipe assez long vers la gauche pour quitter
                        // Fires on release only, beyond 150 px left; the offset is reset
                        // either way.
                        onBack()
                    }
                    horizontalDragOffset = 0f
                }
            }
    ) {
        content()
    }
}

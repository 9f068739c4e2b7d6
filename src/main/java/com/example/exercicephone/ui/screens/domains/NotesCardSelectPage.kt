/*
 * Selects a page directly as a no-argument callback: it writes the target index into the shared
 * page state, then animates the drag offset back to zero.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Passe directement à la page [index], puis recentre la carte. */
internal class NotesCardSelectPage(
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val currentPage: MutableState<Int>,
    private val offsetX: Animatable<Float, AnimationVector1D>,
) : () -> Unit {
    override fun invoke() {
        currentPage.value = index
        
        coroutineScope.launch {
            // animateTo suspends, so it has to run inside the launched coroutine.
            offsetX.animateTo(0f, spring())
        }
    }
}

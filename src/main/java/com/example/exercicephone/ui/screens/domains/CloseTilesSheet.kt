/*
 * Callable passed as a handler; invoking it writes false into the shared state that controls the
 * tiles sheet.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

/** Hides the tiles bottom sheet. */
internal class CloseTilesSheet(
    private val showTilesBottomSheet: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showTilesBottomSheet.value = false
    }
}

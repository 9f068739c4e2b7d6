/*
 * Callable invoked with the complete new set of visible tile ids.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AppPreferencesManager

/** Persists the visible-tiles change and refreshes the local binding. */
internal class VisibleTilesChanged(
    private val prefsManager: AppPreferencesManager,
    private val visibleTiles: MutableState<Set<String>>
) : Function1<Set<String>, Unit> {
    /**
     * Only this set and the stored preference change here; the ordered tile list is left as it is.
     */
    override fun invoke(newTiles: Set<String>) {
        visibleTiles.value = newTiles
        prefsManager.setVisibleDomainTiles(newTiles)
    }
}

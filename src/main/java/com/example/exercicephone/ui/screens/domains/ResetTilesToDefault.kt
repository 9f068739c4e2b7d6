package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AppPreferencesManager

/**
 * Resets tile visibility and order to defaults and syncs the bindings from the prefs manager.
 */
internal class ResetTilesToDefault(
    private val prefsManager: AppPreferencesManager,
    private val showOptionsMenu: MutableState<Boolean>,
    private val visibleTiles: MutableState<Set<String>>,
    private val tilesOrder: MutableState<List<String>>
) : Function0<Unit> {
    override fun invoke() {
        showOptionsMenu.value = false
        prefsManager.resetVisibleTilesToDefault()
        // Values are read back from the prefs manager after the reset, so the bindings hold
        // whatever it stores as defaults.
        visibleTiles.value = prefsManager.getVisibleDomainTiles()
        tilesOrder.value = prefsManager.getDomainTilesOrder()
    }
}

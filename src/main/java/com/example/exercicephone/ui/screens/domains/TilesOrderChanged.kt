/*
 * Callable invoked with the complete new sequence of tile ids. It updates the shared order state,
 * saves that order, then derives the list of tile items the grid renders.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AppPreferencesManager

/**
 * Persists a new tile order and rebuilds the ordered tile list, keeping only
 * the visible tiles in the new order.
 */
internal class TilesOrderChanged(
    private val prefsManager: AppPreferencesManager,
    private val tilesOrder: MutableState<List<String>>,
    private val visibleTiles: MutableState<Set<String>>,
    private val orderedTiles: MutableState<List<TileItem>>
) : Function1<List<String>, Unit> {
    override fun invoke(newOrder: List<String>) {
        tilesOrder.value = newOrder
        prefsManager.setDomainTilesOrder(newOrder)
        // Position comes from newOrder, and membership comes from visibleTiles. Ids without a
        // mapping are dropped. For example, order [journal, foo, sleep] with visible {sleep, foo}
        // yields only TileItem("sleep", DOMAIN). The four domain ids share one type and are told
        // apart by id.
        orderedTiles.value =
            newOrder.filter { tileId -> visibleTiles.value.contains(tileId) }.mapNotNull { tileId ->
                when (tileId) {
                    "physical", "mental", "focus", "sleep" -> TileItem(tileId, TileType.DOMAIN)
                    "journal" -> TileItem(tileId, TileType.JOURNAL)
                    "routines" -> TileItem(tileId, TileType.ROUTINES)
                    "exercises" -> TileItem(tileId, TileType.EXERCISES)
                    "breathing" -> TileItem(tileId, TileType.BREATHING)
                    "projects" -> TileItem(tileId, TileType.PROJECTS)
                    "health" -> TileItem(tileId, TileType.HEALTH)
                    "notes" -> TileItem(tileId, TileType.NOTES)
                    else -> null
                }
            }
    }
}

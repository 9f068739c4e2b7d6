package com.example.exercicephone.ui.screens.domains

/** One cell of the domains grid: a tile id from the preferences and the card kind it opens. */
internal data class TileItem(val id: String, val type: TileType)

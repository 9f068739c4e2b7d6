/*
 * Maps a list index to the key of that item; an index outside the list throws.
 */
package com.example.exercicephone.ui.screens.productivity

private class SoundKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Maps a list position to the key that the given key function produces for the routine at that
 * index.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.Routine

private class ItemsKeyAt(
    private val key: (Routine) -> Any,
    private val items: List<Routine>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

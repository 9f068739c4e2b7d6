/*
 * Maps a list position to the content type of the routine at that position; an index outside items
 * throws.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.Routine

private class ItemsContentTypeAt(
    private val contentType: (Routine) -> Any?,
    private val items: List<Routine>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

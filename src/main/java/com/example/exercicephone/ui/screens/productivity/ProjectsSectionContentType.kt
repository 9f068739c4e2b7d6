/*
 * Maps a list index to the content type returned for the item there.
 */
package com.example.exercicephone.ui.screens.productivity

private class ProjectsSectionContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

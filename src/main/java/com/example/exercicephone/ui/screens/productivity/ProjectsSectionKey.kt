/*
 * Maps a list index to the key computed for the item there.
 */
package com.example.exercicephone.ui.screens.productivity

private class ProjectsSectionKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any{
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

/*
 * Turns an item-based key function into an index-based one over items.
 */
package com.example.exercicephone.ui.screens.productivity

class ItemKeyLookup(private val key: Function1<Any?, Any?>, private val items: List<*>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = key(items[index])
}

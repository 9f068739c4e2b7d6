/*
 * Turns an item-based content-type function into the index-based form that the grid asks for.
 */
package com.example.exercicephone.ui.screens.productivity

class ItemContentTypeLookup(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}

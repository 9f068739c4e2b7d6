/*
 * Turns an item-based key function into an index-based one by reading items[index] first.
 */
package com.example.exercicephone.ui.screens.productivity

internal class LogPastSessionKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}

/*
 * Returns the item at a given list index; out-of-range indexes throw.
 */
package com.example.exercicephone.ui.components

class ItemLookup(
    private val items: List<Int>,
) : (Int) -> Int {
    override fun invoke(value: Int) = items[value]
}

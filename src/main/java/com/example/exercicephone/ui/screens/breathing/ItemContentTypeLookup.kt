/*
 * Turns a per-exercise content-type function into the index-based lambda lazy list items take; the
 * index must lie within items.
 */
package com.example.exercicephone.ui.screens.breathing

internal class ItemContentTypeLookup(
    private val contentType: (BreathingExercise) -> Any?,
    private val items: List<BreathingExercise>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

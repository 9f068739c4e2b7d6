/*
 * Turns a per-exercise key function into an index-based key lambda; returned keys must be unique
 * within the list.
 */
package com.example.exercicephone.ui.screens.breathing

internal class ItemKeyLookup(
    private val key: (BreathingExercise) -> Any,
    private val items: List<BreathingExercise>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

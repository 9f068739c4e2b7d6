/*
 * Adapts a per-item key function to an index lookup over items.
 */
package com.example.exercicephone.launcher.ui.quick

internal class QuickRoutineKeyOf(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

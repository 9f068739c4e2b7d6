/*
 * Adapts a per-item content-type function to an index lookup over items; an out-of-range index
 * throws.
 */
package com.example.exercicephone.launcher.ui.quick

internal class QuickRoutineContentTypeOf(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}

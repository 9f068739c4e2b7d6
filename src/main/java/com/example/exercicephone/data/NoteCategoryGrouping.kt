/*
 * Adapts a collection of notes to Kotlin's Grouping, keyed by each note's category, so eachCount,
 * fold or aggregate can bucket notes per category.
 */
package com.example.exercicephone.data

internal class NoteCategoryGrouping(
    private val source: Iterable<com.example.exercicephone.data.models.Note>
) : Grouping<com.example.exercicephone.data.models.Note, com.example.exercicephone.data.models.NoteCategory> {
    /**
     * Each grouping operation asks for a fresh iterator, so the source is walked once per
     * operation.
     */
    override fun sourceIterator(): Iterator<com.example.exercicephone.data.models.Note> = source.iterator()
    override fun keyOf(element: com.example.exercicephone.data.models.Note): com.example.exercicephone.data.models.NoteCategory = element.category
}

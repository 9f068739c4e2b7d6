/*
 * Sorts notes newest first by comparing b's createdAt against a's, which reverses the natural
 * order.
 */
package com.example.exercicephone.data

internal class NoteCreatedAtDescending : Comparator<com.example.exercicephone.data.models.Note> {
    override fun compare(a: com.example.exercicephone.data.models.Note, b: com.example.exercicephone.data.models.Note): Int =
        compareValues(b.createdAt, a.createdAt)
}

/*
 * Orders notes newest first, because comparing b's createdAt to a's reverses natural order;
 * createdAt 200 sorts before 100.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

import kotlin.comparisons.compareValues

class NotesByCreatedAtDescending : Comparator<Note> {
    override fun compare(a: Note, b: Note): Int = compareValues(b.createdAt, a.createdAt)
}

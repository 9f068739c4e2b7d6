/*
 * Parses each emitted JSON string into notes and appends the PERSON-category ones whose relatedTo
 * matches personName to the shared notes list. JSON that is unparseable or null counts as empty
 * and adds nothing. Emissions accumulate without clearing, so a note emitted twice ends up in the
 * list twice.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory

import kotlinx.coroutines.flow.FlowCollector

private class NotesForPersonJsonCollector(
    private val manager: NotesDataManager,
    private val notes: MutableList<Note>,
    private val personName: String
) : FlowCollector<String> {
    override suspend fun emit(json: String) {
        val type = NotesListTypeToken().type
        val list: List<Note> = try {
            @Suppress("UNCHECKED_CAST")
            manager.gson.fromJson<List<Note>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

        // A null relatedTo fails the == true check, so that note is skipped; the match ignores
        // case, so "anna" matches "Anna".
        val personNotes = list.filter { note ->
            note.category == NoteCategory.PERSON &&
                note.relatedTo?.equals(personName, ignoreCase = true) == true
        }

        notes.addAll(personNotes)
    }
}

/*
 * Private wrapper that returns getNotesForPerson's result for the name unchanged.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

private suspend fun NotesDataManager.getNotesForPersonResume(personName: String): List<Note> {
    return getNotesForPerson(personName)
}

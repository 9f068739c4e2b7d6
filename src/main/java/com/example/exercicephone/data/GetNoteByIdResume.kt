/*
 * Private wrapper that returns getNoteById's result for the id unchanged.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

private suspend fun NotesDataManager.getNoteByIdResume(id: String): Note? {
    return getNoteById(id)
}

package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

/**
 * Gson type of the notes list read while building the note to save
 */
object NotesDataManagerSaveNoteFinalNoteType : com.google.gson.reflect.TypeToken<List<Note>>()

package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

/**
 * Gson type of the notes list read from DataStore when saving a note
 */
object NotesDataManagerSaveNoteType : com.google.gson.reflect.TypeToken<List<Note>>()

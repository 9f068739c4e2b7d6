package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

/**
 * Gson type of the notes list read from DataStore in notesFlow
 */
object NotesDataManagerNotesFlowType : com.google.gson.reflect.TypeToken<List<Note>>()

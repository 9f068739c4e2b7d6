/*
 * Subclass that captures List<Note> so gson can read the generic element type at runtime.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note
import com.google.gson.reflect.TypeToken

class NotesListTypeToken : TypeToken<List<Note>>()

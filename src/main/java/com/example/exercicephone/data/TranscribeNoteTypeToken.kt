/*
 * Subclass that keeps the List<Note> type argument for Gson parsing.
 */
package com.example.exercicephone.data

import com.google.gson.reflect.TypeToken

internal class TranscribeNoteTypeToken : TypeToken<List<com.example.exercicephone.data.models.Note>>()

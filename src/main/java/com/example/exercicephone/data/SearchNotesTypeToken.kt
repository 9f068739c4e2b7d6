/*
 * Subclass that keeps the List<Note> type argument for Gson parsing.
 */
package com.example.exercicephone.data

internal class SearchNotesTypeToken : com.google.gson.reflect.TypeToken<List<com.example.exercicephone.data.models.Note>>()

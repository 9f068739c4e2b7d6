/*
 * Turns each Preferences snapshot into a note list by parsing the JSON stored under the manager's
 * NOTES_KEY with its Gson, then forwards it.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class NotesListCollector(
    private val collector: FlowCollector<List<com.example.exercicephone.data.models.Note>>,
    private val manager: NotesDataManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key is read as an empty JSON array.
        val notesJson = value[manager.NOTES_KEY] ?: "[]"
        // A parse failure or a null result becomes an empty list, so the downstream collector gets
        // a list on every snapshot.
        val notesData: List<com.example.exercicephone.data.models.Note> = try {
            val type = object : com.google.gson.reflect.TypeToken<List<com.example.exercicephone.data.models.Note>>() {}.type
            manager.gson.fromJson(notesJson, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        collector.emit(notesData)
    }
}

/*
 * Collects notes JSON strings and appends every note whose content, relatedTo, tags or
 * audioTranscription contains the query to a mutable list the caller owns.
 */
package com.example.exercicephone.data

import kotlinx.coroutines.flow.FlowCollector

internal class SearchNotesFilter(
    private val manager: NotesDataManager,
    private val notes: MutableList<com.example.exercicephone.data.models.Note>,
    private val searchQuery: String
) : FlowCollector<String> {
    override suspend fun emit(json: String) {
        val type = object : com.google.gson.reflect.TypeToken<List<com.example.exercicephone.data.models.Note>>() {}.type
        // Malformed JSON or a null parse counts as no notes, so nothing is added.
        val allNotes: List<com.example.exercicephone.data.models.Note> = try {
            manager.gson.fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // Fields are lowercased but searchQuery is used as given, so only a lowercase query
        // matches, for example "shop" finds tag "Shopping"; the list is only appended to, so each
        // emission adds more.
        notes.addAll(
            allNotes.filter { note ->
                note.content.lowercase().contains(searchQuery) ||
                    note.relatedTo?.lowercase()?.contains(searchQuery) == true ||
                    note.tags.any { tag -> tag.lowercase().contains(searchQuery) } ||
                    note.audioTranscription?.lowercase()?.contains(searchQuery) == true
            }
        )
    }
}

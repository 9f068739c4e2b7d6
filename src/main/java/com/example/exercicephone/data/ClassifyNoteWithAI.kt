/*
 * Asks the chat model to classify a note's text into a category, tags and a related name, then
 * writes the result into the stored notes list. The reply has its code fences stripped and is
 * parsed as JSON. The category label maps to NoteCategory, and the matching stored note is
 * replaced by a copy flagged classifiedByAI. Errors in the request, parsing or store update are
 * logged and swallowed, so a failed classification never throws to the caller.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.datastore.preferences.core.edit
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

private suspend fun NotesDataManager.classifyNoteWithAI(note: Note) {
    try {
        Log.d("NotesDataManager", "Starting AI classification for note: ${note.id}")

        val prompt = """
                Analyse cette note et retourne un JSON avec ces éléments:
                - category: PERSON, PROJECT, IDEA, MEETING, TASK, REMINDER ou GENERAL
                - tags: liste de 2-3 mots-clés pertinents (sans #)
                - relatedTo: nom de personne ou projet mentionné (ou null)

                Note: "${note.content}"

                Réponds uniquement avec le JSON, sans explication.
            """.trimIndent()

        // Suspends until the model replies; an exception here skips parsing and lands in the outer
        // catch.
        val aiResponse = openAIManager.sendChatMessage(prompt)

        Log.d("NotesDataManager", "AI classification response: $aiResponse")

        try {
            // Removes markdown fences the model may wrap around the JSON, since JSONObject would
            // throw on a reply starting with ```json.
            val cleanedResponse = aiResponse.replace("```json", "").replace("```", "").trim()
            val jsonResponse = JSONObject(cleanedResponse)

            // A missing category reads as GENERAL, and uppercasing lets "idea" match IDEA; any
            // other label falls to GENERAL.
            val categoryString = jsonResponse.optString("category", "GENERAL").uppercase()
            val category = when (categoryString) {
                "PERSON" -> NoteCategory.PERSON
                "PROJECT" -> NoteCategory.PROJECT
                "IDEA" -> NoteCategory.IDEA
                "MEETING" -> NoteCategory.MEETING
                "TASK" -> NoteCategory.TASK
                "REMINDER" -> NoteCategory.REMINDER
                else -> NoteCategory.GENERAL
            }

            // If tags is absent or not an array, the note ends up with an empty tag list; the
            // asked-for 2-3 count is not enforced.
            val tagsArray = jsonResponse.optJSONArray("tags")
            val tags = mutableListOf<String>()
            if (tagsArray != null) {
                for (i in 0 until tagsArray.length()) {
                    tags.add(tagsArray.getString(i))
                }
            }

            // Treats the text "null" or a blank value as no relation, so relatedTo is stored as
            // null.
            val relatedTo = jsonResponse.optString("relatedTo", null)?.takeIf { it != "null" && it.isNotBlank() }

            // Update note with AI classification
            val dataStore = context.notesDataStore
            // Re-reads the list inside the edit transaction and copies the stored entry, so
            // changes saved while the model was replying survive; only the four classification
            // fields are overwritten.
            dataStore.edit { preferences ->
                val currentNotesJson = preferences[NOTES_KEY] ?: "[]"
                val type = object : TypeToken<MutableList<Note>>() {}.type
                val currentNotes: MutableList<Note> = try {
                    // Unreadable stored JSON gives an empty list, so no index is found and nothing
                    // is written.
                    gson.fromJson(currentNotesJson, type) ?: mutableListOf()
                } catch (e: Exception) {
                    mutableListOf()
                }

                val index = currentNotes.indexOfFirst { it.id == note.id }
                // A note deleted before the reply arrived is not found, and the store is left
                // unchanged.
                if (index != -1) {
                    val updatedNote = currentNotes[index].copy(
                        category = category,
                        tags = tags,
                        relatedTo = relatedTo,
                        classifiedByAI = true
                    )
                    currentNotes[index] = updatedNote
                    preferences[NOTES_KEY] = gson.toJson(currentNotes)
                    Log.d("NotesDataManager", "Note updated with AI classification")
                }
            }

        } catch (e: Exception) {
            Log.e("NotesDataManager", "Error parsing AI classification response", e)
        }

    } catch (e: Exception) {
        Log.e("NotesDataManager", "Error in AI classification", e)
    }
}

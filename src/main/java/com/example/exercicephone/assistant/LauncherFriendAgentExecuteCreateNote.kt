/*
 * Builds a note from JSON arguments: "content" is required, and "category" defaults to GENERAL
 * when absent. The note gets a random UUID and the current time as both its creation and update
 * times, then is saved through the agent's notesManager.
 */
package com.example.exercicephone.assistant

import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import org.json.JSONObject
import java.time.LocalDateTime
import java.util.UUID

private suspend fun LauncherFriendAgentV2.executeCreateNote(args: JSONObject): String {
    val content = args.getString("content")
    // NoteCategory.valueOf throws IllegalArgumentException unless the string exactly matches a
    // constant name, case included.
    val categoryStr = args.optString("category", "GENERAL")
    val note = Note(
        id = UUID.randomUUID().toString(),
        content = content,
        category = NoteCategory.valueOf(categoryStr),
        createdAt = LocalDateTime.now(),
        updatedAt = LocalDateTime.now()
    )
    notesManager.saveNote(note)
    return "Note créée: $content"
}

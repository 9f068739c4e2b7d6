/*
 * Saves a GENERAL-category note with a random UUID and identical creation and update times,
 * returning nothing.
 */
package com.example.exercicephone.assistant

import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import java.time.LocalDateTime
import java.util.UUID

internal suspend fun LauncherFriendAgentV2.executeCreateNote(content: String) {
    val note = Note(
        id = UUID.randomUUID().toString(),
        content = content,
        category = NoteCategory.GENERAL,
        createdAt = LocalDateTime.now(),
        updatedAt = LocalDateTime.now()
    )
    notesManager.saveNote(note)
}

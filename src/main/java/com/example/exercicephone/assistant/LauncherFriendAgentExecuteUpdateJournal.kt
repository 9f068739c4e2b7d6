/*
 * Appends text to today's journal entry, creating a blank "neutre" entry when none exists, and
 * optionally replaces its mood before saving.
 */
package com.example.exercicephone.assistant

import com.example.exercicephone.data.models.JournalEntry
import org.json.JSONObject
import java.time.LocalDate

private suspend fun LauncherFriendAgentV2.executeUpdateJournal(args: JSONObject): String {
    var content = args.getString("content")
    // A missing "mood" yields null, so the existing mood is kept.
    val mood = args.optString("mood", null)
    var entry = journalManager.getTodayEntry()
    if (entry == null) {
        entry = JournalEntry(LocalDate.now().toString(), "neutre", "", emptyList())
    }
    // Earlier text is kept with a blank line between, e.g. "a" then "b" gives "a\n\nb".
    if (entry.note.isNotEmpty()) content = entry.note + "\n\n" + content
    entry = entry.copy(
        note = content,
        mood = mood ?: entry.mood
    )
    journalManager.saveTodayEntry(entry)
    return "Journal mis à jour"
}

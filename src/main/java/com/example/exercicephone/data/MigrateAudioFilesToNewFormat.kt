package com.example.exercicephone.data

import android.util.Log
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Locale

/**
 * Migration: renommer les fichiers audio (ancien format note_timestamp.m4a) vers le nouveau format note_yyyyMMdd_xxxxxx.m4a
 * Utilise la date de création de la note si dispo, sinon le timestamp du nom de fichier.
 */
internal suspend fun NotesDataManager.migrateAudioFilesToNewFormat(): Int {
    val audioDir = getAudioDirectory()
    var migratedCount = 0
    // Matches note_<digits>.m4a and note_edit_<digits>.m4a only; migrated names contain a second
    // underscore, so a rerun skips them.
    val oldFormatPattern = Regex("^note(?:_edit)?_(\\d+)\\.m4a$")
    try {
        var allNotes = notesFlow.first()
        // Mapping audioPath -> createdAt (si dispo)
        val audioPathToNoteDate = mutableMapOf<String, LocalDateTime>()
        allNotes.forEach { n ->
            n.audioPath?.let { audioPathToNoteDate[it] = n.createdAt }
        }
        // listFiles returns null for a missing directory; then nothing is renamed and 0 is
        // returned.
        audioDir.listFiles()?.forEach { file ->
            val oldFileName = file.name
            val matchResult = oldFormatPattern.matchEntire(oldFileName)
            if (matchResult != null) {
                // A digit run too long for Long throws, which ends the whole pass in the catch
                // below.
                val timestamp = matchResult.groupValues[1].toLong()
                val dateFromTimestamp = java.util.Date(timestamp)
                // Cherche la date de la note associée à ce fichier
                val note = audioPathToNoteDate[file.absolutePath]
                val dateToUse = if (note != null) {
                    // Utilise la date de création de la note (LocalDateTime -> Date)
                    java.util.Date.from(note.atZone(java.time.ZoneId.systemDefault()).toInstant())
                } else {
                    dateFromTimestamp
                }
                val newDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                val dateString = newDateFormat.format(dateToUse)
                // E.g. timestamp 1700000123456 gives 123456, so the new name is
                // note_<yyyyMMdd>_123456.m4a.
                val uniqueId = timestamp.toString().takeLast(6)
                val newFileName = "note_${dateString}_$uniqueId.m4a"
                val newFile = java.io.File(audioDir, newFileName)
                if (!newFile.exists() && file.renameTo(newFile)) {
                    Log.d("NotesDataManager", "Migrated: $oldFileName -> $newFileName")
                    // Met à jour la référence dans les notes si besoin
                    val updatedNotes = allNotes.map { n ->
                        if (n.audioPath == file.absolutePath) n.copy(audioPath = newFile.absolutePath) else n
                    }
                    // Saved after each rename, so stored paths still match the renamed files if a
                    // later step fails.
                    context.notesDataStore.edit { preferences ->
                        preferences[NOTES_KEY] = gson.toJson(updatedNotes)
                    }
                    // Les renommages suivants partent de la liste déjà mise à jour
                    allNotes = updatedNotes
                    migratedCount++
                } else {
                    Log.e("NotesDataManager", "Failed to rename: $oldFileName")
                }
            }
        }
        Log.d("NotesDataManager", "✅ Migration completed: $migratedCount files renamed")
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("NotesDataManager", "Error during audio file migration", e)
    }
    return migratedCount
}

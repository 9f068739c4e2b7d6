/*
 * Exercises NotesDataManager under Robolectric through round trips: a note is saved, found by
 * search, by id, by tag, by implicit reference or by person, and then deleted. Each test builds
 * its own manager on the application context. The first test also reads through a second manager,
 * so saved notes must be persisted rather than held in one instance. The last test requires
 * migrateAudioFilesToNewFormat to return within ten seconds, leave the audio file's bytes as they
 * were, and keep the note pointing at the same path.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesDataManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun noteIsSavedFoundAndDeleted() = runBlocking {
        val manager = NotesDataManager(context)
        val note = Note(content = "Réunion avec Hélène sur le toit du garage", tags = listOf("chantier"))
        manager.saveNote(note)

        val found = manager.searchNotes("toit du garage")
        assertEquals(listOf(note.id), found.notes.map { it.id })
        // Without an API key the category comes from the local keywords
        assertEquals(NoteCategory.MEETING, found.notes.single().category)
        // categories counts the matched notes per category, so one meeting note gives a count of
        // 1.
        assertEquals(mapOf(NoteCategory.MEETING to 1), found.categories)
        // A fresh NotesDataManager must see the note, so saveNote has to persist beyond the
        // instance that wrote it.
        assertEquals(note.id, NotesDataManager(context).getNoteById(note.id)?.id)

        manager.deleteNote(note.id)
        assertTrue(manager.searchNotes("toit du garage").notes.isEmpty())
        assertNull(manager.getNoteById(note.id))
    }

    @Test
    fun searchMatchesTagsAndImplicitReferencesWhateverTheCase() = runBlocking {
        val manager = NotesDataManager(context)
        val tagged = Note(content = "Acheter des graines", tags = listOf("Potager"), category = NoteCategory.TASK)
        val referenced = Note(content = "Appeler demain", implicitReferences = listOf("Mamie Odette"), category = NoteCategory.PERSON)
        manager.saveNote(tagged)
        manager.saveNote(referenced)

        assertEquals(listOf(tagged.id), manager.searchNotes("POTAGER").notes.map { it.id })
        // The lower-case fragment must match part of the reference, so the lookup ignores case and
        // does not need the full text.
        assertEquals(listOf(referenced.id), manager.getNotesForPerson("odette").map { it.id })
        // A category given when the note is built must survive saving; the local keyword path must
        // not replace it.
        assertEquals(NoteCategory.TASK, manager.getNoteById(tagged.id)?.category)
    }

    @Test
    fun audioMigrationReturnsOnceTheNotesAreRead() = runBlocking {
        val manager = NotesDataManager(context)
        // One megabyte written into the manager's audio directory. Its size is checked after
        // migration to show the bytes were left untouched.
        val audio = File(manager.getAudioDirectory(), "old.m4a").apply { writeBytes(ByteArray(1024 * 1024)) }
        manager.saveNote(Note(content = "mémo vocal", audioPath = audio.path, category = NoteCategory.REMINDER))

        // The timeout turns a hang in the migration into a failure instead of a stuck run. The
        // expected 1 is the single note that has an audio path.
        val converted = withTimeout(10_000) { manager.migrateAudioFilesToNewFormat() }
        assertEquals(1, converted)
        assertEquals(1024 * 1024L, audio.length())
        assertTrue(manager.notesFlow.first().any { it.audioPath == audio.path })
    }
}

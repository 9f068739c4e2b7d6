/*
 * Drives the note pipeline and OpenAIManager against a local HTTP server that OpenAIStub starts
 * once per class and stops after all tests. Before each test the preferences point at the stub's
 * base URL and key, so the work triggered by saveNote (transcription, classification, embedding)
 * reaches the stub. awaitNote then waits on notesFlow until the note shows the expected result.
 * The last two tests clear or replace the key. With no key no request may reach the stub, and with
 * a wrong key each call must return null or an error string.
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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notes' jobs that go through the OpenAI API, against the stand-in of stubs/. */
@RunWith(RobolectricTestRunner::class)
class OpenAIManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = AppPreferencesManager(context)
    private val notes = NotesDataManager(context)

    /**
     * Runs before each test, so a test that clears or changes the key leaves the next one with the
     * stub's settings again.
     */
    @Before
    fun pointTheAppAtTheStub() {
        prefs.saveOpenAIBaseUrl(stub.baseUrl)
        prefs.saveOpenAIApiKey(stub.key)
    }

    /**
     * Waits up to a minute for the first emission of notesFlow in which the note with this id
     * satisfies done. The outer first picks that list and the inner first picks the note itself.
     */
    private suspend fun awaitNote(id: String, done: (Note) -> Boolean): Note = withTimeout(60_000) {
        notes.notesFlow.first { all -> all.any { it.id == id && done(it) } }.first { it.id == id }
    }

    /**
     * A voice note with empty content whose audio file holds plain text. The transcription test
     * expects exactly that text back as the note's content.
     */
    private fun voiceNote() = Note(
        content = "",
        audioPath = File(notes.getAudioDirectory(), "memo.m4a").apply { writeText("Rappeler le garage demain") }.path,
        category = NoteCategory.REMINDER
    )

    @Test
    fun voiceNoteIsTranscribed() = runBlocking {
        val note = voiceNote()
        notes.saveNote(note)
        assertEquals("Rappeler le garage demain", awaitNote(note.id) { it.content.isNotEmpty() }.content)
    }

    @Test
    fun noteIsClassifiedFromTheModelsReply() = runBlocking {
        val note = Note(content = "Anniversaire de Paul, person")
        notes.saveNote(note)
        // The wait also requires an embedding, so classification and embedding have both finished
        // before the category is read.
        assertEquals(NoteCategory.PERSON, awaitNote(note.id) { it.category != NoteCategory.GENERAL && it.embedding != null }.category)
    }

    @Test
    fun semanticSearchRanksTheNoteSharingTheQueryWordsFirst() = runBlocking {
        val saved = listOf("Acheter du pain et du lait", "Réunion budget avec Claire lundi", "Idée d'application pour le jardin")
            .map { Note(content = it, category = NoteCategory.TASK) }
        saved.forEach { notes.saveNote(it) }
        // Semantic search needs every note embedded, so the test waits note by note before ranking
        // runs on the full set.
        saved.forEach { note -> awaitNote(note.id) { it.embedding != null } }

        val found = SemanticContextManager(context).getSemanticContext("le budget de la réunion avec Claire", includeJournal = false)
        assertEquals(saved[1].id, found.relevantNotes.first().note.id)
    }

    @Test
    fun withoutAKeyEachJobTakesTheLocalPathWithoutACall() = runBlocking {
        prefs.clearOpenAIApiKey()
        // The count comes from the POST lines in the stub's log, so comparing it at the end shows
        // no request was made during this test.
        val before = stub.requestCount()
        val voice = voiceNote()
        val meeting = Note(content = "Réunion budget, person")
        notes.saveNote(voice)
        notes.saveNote(meeting)

        val stored = notes.notesFlow.first().associateBy { it.id }
        assertEquals("", stored.getValue(voice.id).content)
        // Without a key the local keywords decide, giving MEETING even though the text also
        // contains person.
        assertEquals(NoteCategory.MEETING, stored.getValue(meeting.id).category)
        assertNull(stored.getValue(meeting.id).embedding)
        assertTrue(SemanticContextManager(context).getSemanticContext("budget").relevantNotes.isEmpty())
        assertNull(OpenAIManager(context).textToSpeech("Bonjour"))
        assertEquals(before, stub.requestCount())
    }

    @Test
    fun aWrongKeyIsRefusedAndEachCallFallsBack() = runBlocking {
        prefs.saveOpenAIApiKey("sk-wrong")
        val openAI = OpenAIManager(context)
        // The stub refuses the wrong key with HTTP 401. sendChatMessage reports this as text
        // starting with the status instead of throwing.
        assertTrue(openAI.sendChatMessage("Test de connexion").startsWith("Erreur API (401)"))
        assertNull(openAI.classifyNote("Anniversaire de Paul, person"))
        assertNull(openAI.transcribeAudio(voiceNote().audioPath!!))
        assertNull(openAI.textToSpeech("Bonjour"))
        assertNull(EmbeddingManager(context).generateOpenAIEmbedding("pain"))
    }

    /**
     * One stub process serves every test in the class, so the Python server is launched only once.
     */
    companion object {
        private lateinit var stub: OpenAIStub

        @BeforeClass @JvmStatic
        fun startStub() {
            stub = OpenAIStub()
        }

        @AfterClass @JvmStatic
        fun stopStub() = stub.close()
    }
}

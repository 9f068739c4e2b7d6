package com.example.exercicephone.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.NoteCategory
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenAIManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = AppPreferencesManager(context)
    private val voiceNote = File(context.filesDir, "note.m4a").apply { writeText("Rappeler le garage demain") }

    @Before
    fun pointTheAppAtTheStub() {
        prefs.saveOpenAIBaseUrl(stub.baseUrl)
        prefs.saveOpenAIApiKey(stub.key)
    }

    @Test
    fun voiceNoteIsTranscribed() = runBlocking {
        assertEquals("Rappeler le garage demain", OpenAIManager(context).transcribeAudio(voiceNote.path))
    }

    @Test
    fun noteIsClassifiedFromTheModelsReply() = runBlocking {
        assertEquals(NoteCategory.PERSON, OpenAIManager(context).classifyNote("Anniversaire de Paul, person"))
    }

    @Test
    fun semanticSearchRanksTheNoteSharingTheQueryWordsFirst() = runBlocking {
        val embeddings = EmbeddingManager(context)
        val notes = listOf("Acheter du pain et du lait", "Réunion budget avec Claire lundi", "Idée d'application pour le jardin")
        val candidates = notes.mapIndexed { index, note -> index to embeddings.generateOpenAIEmbedding(note)!! }
        val query = embeddings.generateOpenAIEmbedding("le budget de la réunion avec Claire")!!
        assertEquals(1, embeddings.findMostSimilar(query, candidates, 2).first().first)
    }

    @Test
    fun aWrongKeyIsRefusedAndEachJobFallsBack() = runBlocking {
        prefs.saveOpenAIApiKey("sk-wrong")
        val openAI = OpenAIManager(context)
        assertTrue(openAI.sendChatMessage("Test de connexion").startsWith("Erreur API (401)"))
        assertNull(openAI.classifyNote("Anniversaire de Paul, person"))
        assertNull(openAI.transcribeAudio(voiceNote.path))
        assertNull(openAI.textToSpeech("Bonjour"))
        assertNull(EmbeddingManager(context).generateOpenAIEmbedding("pain"))
    }

    @Test
    fun withoutAKeyNoJobCallsTheApi() = runBlocking {
        prefs.clearOpenAIApiKey()
        val before = stub.requestCount()
        val openAI = OpenAIManager(context)
        assertFalse(openAI.hasApiKey())
        assertNull(openAI.classifyNote("Anniversaire de Paul, person"))
        assertNull(openAI.transcribeAudio(voiceNote.path))
        assertNull(openAI.textToSpeech("Bonjour"))
        assertFalse(EmbeddingManager(context).hasApiKey())
        assertNull(EmbeddingManager(context).generateOpenAIEmbedding("pain"))
        assertEquals(before, stub.requestCount())
    }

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

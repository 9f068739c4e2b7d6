package com.example.exercicephone.assistant

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.JournalEntry
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech

/** Spoken commands reaching the voice assistant through the system's speech recognizer. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class QinosAssistantCommandsTest {

    // Its recomposer holds the overlay's endless pulse while the main looper's clock runs.
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the assistant with the microphone allowed, says [command] and waits for its spoken answer. */
    private fun say(command: String) {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ActivityScenario.launch<QinosAssistantActivity>(Intent(context, QinosAssistantActivity::class.java)).use {
            idleFor(600)
            val results = Bundle().apply {
                putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(command))
            }
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
            val deadline = System.currentTimeMillis() + 10_000
            while (lastSpoken() == null && System.currentTimeMillis() < deadline) idleFor(50)
        }
    }

    private fun notes() = runBlocking { NotesDataManager(context).notesFlow.first() }

    private fun lastSpoken() = ShadowTextToSpeech.getLastTextToSpeechInstance()
        ?.let { shadowOf(it).lastSpokenText }

    @Test
    fun aNoteCommandStoresTheNote() {
        say("ajoute une note acheter du pain")
        assertEquals(1, notes().count { it.content == "acheter du pain" })
        assertEquals("Note créée: acheter du pain", lastSpoken())
    }

    @Test
    fun aNoteCommandWithoutContentAsksForItAndStoresNothing() {
        val before = notes().size
        say("ajoute une note")
        assertEquals("Quel est le contenu de votre note?", lastSpoken())
        assertEquals(before, notes().size)
    }

    @Test
    fun aJournalCommandAppendsToTodaysEntry() {
        JournalDataManager(context).saveTodayEntry(JournalEntry(date = LocalDate.now().toString(), note = "Matin calme"))
        say("journal j'ai couru dix kilomètres")
        assertEquals("Matin calme\n\nj'ai couru dix kilomètres", JournalDataManager(context).getTodayEntry()?.note)
        assertEquals("Journal mis à jour", lastSpoken())
    }

    @Test
    fun aJournalCommandSayingItIsNotWellStoresABadMood() {
        say("journal je ne me sens pas bien")
        assertEquals("bad", JournalDataManager(context).getTodayEntry()?.mood)
    }

    @Test
    fun aRoutineWhoseNameHoldsDuIsLaunched() {
        DataManager(context).saveRoutine(Routine("endurance", "Endurance", emptyList(), frequency = Frequency.DAILY))
        say("lance la routine endurance")
        assertEquals("Je lance la routine Endurance", lastSpoken())
    }
}

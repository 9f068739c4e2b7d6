/*
 * Checks that the journal manager persists today's entry across instances and lists it among
 * recent entries. It also checks that a cleared entry, or stored text that is not valid JSON,
 * reads back as no entry instead of failing.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.Emotion
import com.example.exercicephone.data.models.EnergyLevel
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.MoodLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JournalDataManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun todaysEntryIsReadBackByANewManager() {
        val entry = JournalEntry(
            note = "Longue marche au bord du lac",
            tags = listOf("marche"),
            moodLevel = MoodLevel.BIEN,
            emotions = listOf(Emotion.DETENDU),
            energyLevel = EnergyLevel.values().first()
        )
        // A new manager reads the entry so the value must come from storage; equality covers the
        // note, tags, mood, emotions and energy.
        JournalDataManager(context).saveTodayEntry(entry)
        val read = JournalDataManager(context).getTodayEntry()
        assertEquals(entry, read)
        // Today's entry is the only one within the last seven days.
        assertEquals(listOf(entry), JournalDataManager(context).getLastNJournalEntries(7))
    }

    @Test
    fun clearedOrUnreadableEntryReadsAsNone() {
        val manager = JournalDataManager(context)
        manager.saveTodayEntry(JournalEntry(note = "brouillon"))
        // After clearing, hasTodayEntry reports false.
        manager.clearTodayEntry()
        assertFalse(manager.hasTodayEntry())

        // Malformed JSON is written directly under a date key.
        context.getSharedPreferences("JournalData", Context.MODE_PRIVATE).edit()
            .putString("journal_entry_2024-01-02", "{pas du json").commit()
        // The unreadable entry comes back as null rather than throwing.
        assertNull(manager.getEntryForDate("2024-01-02"))
    }
}

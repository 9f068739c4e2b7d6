/*
 * Turns a typed quick note into a dated journal entry when invoked as a plain callback. It saves
 * the entry through the view model, then clears the text, ends the saving state and leaves the
 * screen after a short delay. The text and saving flags are shared Compose state that other
 * composables read.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuickNoteSaveAction(
    private val healthViewModel: HealthViewModel,
    private val scope: CoroutineScope,
    private val noteText: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val onBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Blank or whitespace-only text does nothing, so the saving flag never turns on for an
        // empty note.
        if (noteText.value.isBlank()) return
        isSaving.value = true

        // The saved note is the typed text with a fixed prefix in front, so it can be told apart
        // in the journal.
        val noteWithPrefix = "\uD83D\uDCDD Note rapide : ${noteText.value}"

        // The date uses the yyyy-MM-dd pattern with the device's default locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDate = dateFormat.format(Date())

        val entry = JournalEntry(
            date = currentDate,
            note = noteWithPrefix
        )
        // The pause below does not wait on any result from this call.
        healthViewModel.saveJournalEntry(entry)

        // Short pause before leaving the screen
        scope.launch {
            try {
                delay(300)
            } finally {
                // Reset sits in finally, so it runs even if the coroutine is cancelled during the
                // delay, for instance when the scope's composition goes away.
                noteText.value = ""
                isSaving.value = false
            }
            // onBack is outside finally, so it is skipped when the delay is cancelled.
            onBack()
        }
    }
}

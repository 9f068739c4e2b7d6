/*
 * Saves the typed text as an entry dated today, then clears the field and leaves the screen after
 * a short pause. Blank or whitespace-only text does nothing. Otherwise isSaving is raised and the
 * entry goes to the view model. A coroutine on the given scope then resets both states and calls
 * onBack.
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

internal class QuickJournalSaveAction(
    private val healthViewModel: HealthViewModel,
    private val scope: CoroutineScope,
    private val journalText: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (journalText.value.isNotBlank()) {
            isSaving.value = true
            // The date string uses the default time zone and locale with the yyyy-MM-dd pattern.
            val entry = JournalEntry(
                date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(Date()),
                note = journalText.value
            )
            healthViewModel.saveJournalEntry(entry)
            scope.launch {
                // The finally block clears the text and isSaving even if the scope is cancelled
                // during the delay. In that case the cancellation propagates, so onBack runs only
                // after a completed delay.
                try {
                    delay(500)
                } finally {
                    journalText.value = ""
                    isSaving.value = false
                }
                onBack()
            }
        }
    }
}

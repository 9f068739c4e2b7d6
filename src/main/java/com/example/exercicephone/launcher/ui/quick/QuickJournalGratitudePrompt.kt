package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState

// Replaces the journal text with the gratitude prompt.
internal class QuickJournalGratitudePrompt(
    private val journalText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // This overwrites any typed text. The trailing space lets typing continue the sentence.
        journalText.value = "Je suis reconnaissant pour "
    }
}

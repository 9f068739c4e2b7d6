/*
 * Binds the shared journalText state to JournalTextCard, showing its current value and writing
 * each changed string back into that same state.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun LazyItemScope.QuickJournalTextItem(journalText: MutableState<String>) {
    JournalTextCard(text = journalText.value, onTextChange = { journalText.value = it })
}

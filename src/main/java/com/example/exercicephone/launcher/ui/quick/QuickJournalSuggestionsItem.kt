/*
 * Renders a labelled row of two prompt chips that share the caller's journalText state. Each
 * chip's lambda seeds a starter phrase into that state only while it is still empty, so text
 * already typed is never overwritten.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.theme.OnSurfaceVariant

@Composable
private fun LazyItemScope.QuickJournalSuggestionsItem(journalText: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            "SUGGESTIONS",
            color = OnSurfaceVariant,
            fontSize = 10.sp,
            letterSpacing = 2.sp,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 4.dp)
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            QuickPromptChip("Comment je me sens ?") {
                // ifEmpty substitutes the phrase only when the text has length zero, so "abc" or
                // even "  " is written back unchanged.
                journalText.value = journalText.value.ifEmpty { "Je me sens..." }
            }
            QuickPromptChip("Gratitude") {
                // This follows the same rule as the first chip, so once either chip has seeded
                // text, the other changes nothing until the text is cleared.
                journalText.value = journalText.value.ifEmpty { "Je remercie..." }
            }
        }
    }
}

/*
 * Renders the journal and notes tiles side by side as one row of a lazy list. Both tiles share the
 * same HealthViewModel, and each tile gets click callbacks built from the same Context. Each
 * callback object starts MainActivity with its own navigation extra when invoked.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Diário e Anotações lado a lado.
 */
internal class JournalAndNotesItem(
    private val healthViewModel: HealthViewModel,
    private val context: Context,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Top alignment keeps tiles of different heights lined up along their upper edges.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Equal weights split the width left after the 12dp gap, so a 360dp row gives each
            // tile 174dp.
            Box(Modifier.weight(1f)) {
                JournalTile(
                    healthViewModel = healthViewModel,
                    onOpenJournal = OpenJournalAction(context),
                    onSecondaryAction = OpenJournalSecondaryAction(context),
                )
            }
            Box(Modifier.weight(1f)) {
                NotesTile(
                    healthViewModel = healthViewModel,
                    onOpenNotes = OpenNotesAction(context),
                    onOpenNotesList = NavigateToNotesList(context),
                )
            }
        }
    }
}

/*
 * Exposes a Preferences flow as a flow of parsed note lists: each collect wraps the downstream
 * collector in a NotesListCollector, so every snapshot yields exactly one list.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotesListFlow(
    private val flow: Flow<Preferences>,
    private val manager: NotesDataManager
) : Flow<List<com.example.exercicephone.data.models.Note>> {
    override suspend fun collect(collector: FlowCollector<List<com.example.exercicephone.data.models.Note>>) {
        flow.collect(NotesListCollector(collector, manager))
    }
}

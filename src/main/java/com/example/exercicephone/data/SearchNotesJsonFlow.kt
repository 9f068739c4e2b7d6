/*
 * Adapts a Preferences flow into a flow of raw notes JSON strings by sending each collection
 * through SearchNotesJsonCollector, one string per snapshot.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SearchNotesJsonFlow(
    private val flow: Flow<Preferences>,
    private val manager: NotesDataManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(SearchNotesJsonCollector(collector, manager))
    }
}

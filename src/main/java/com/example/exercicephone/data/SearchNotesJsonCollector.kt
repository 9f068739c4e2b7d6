/*
 * Passes on the raw notes JSON string from each Preferences snapshot without parsing it,
 * substituting "[]" when NOTES_KEY is absent.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SearchNotesJsonCollector(
    private val collector: FlowCollector<String>,
    private val manager: NotesDataManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.NOTES_KEY] ?: "[]")
    }
}

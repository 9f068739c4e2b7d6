/*
 * Maps each Preferences snapshot to its NOTES_KEY string and forwards it; a missing key sends
 * "[]", so downstream parsing sees an empty list.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class NotesForPersonPreferencesCollector(
    private val collector: FlowCollector<String>,
    private val manager: NotesDataManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.NOTES_KEY] ?: "[]")
    }
}

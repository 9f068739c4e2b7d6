/*
 * Turns a Preferences stream into a string stream: each collect wraps the downstream collector so
 * that each upstream snapshot arrives as one NOTES_KEY JSON string.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotesForPersonFlow(
    private val flow: Flow<Preferences>,
    private val manager: NotesDataManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(NotesForPersonPreferencesCollector(collector, manager))
    }
}

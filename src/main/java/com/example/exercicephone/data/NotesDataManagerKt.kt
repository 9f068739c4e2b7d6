package com.example.exercicephone.data

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Extension property to access the DataStore
internal val Context.notesDataStore: DataStore<Preferences> by preferencesDataStore(name = "notes_prefs")

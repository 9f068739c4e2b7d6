/*
 * Extension that hands the given note straight to classifyNoteWithAI and suspends.
 */
package com.example.exercicephone.data

suspend fun NotesDataManager.classifyBasicNote(basicNote: com.example.exercicephone.data.models.Note) { classifyNoteWithAI(basicNote) }

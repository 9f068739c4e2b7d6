/*
 * Pairs an item count with a list of note backup entries.
 */
package com.example.exercicephone.data.models

data class NotesBackup(
    val count: Int,
    val items: List<NoteBackupItem>
)

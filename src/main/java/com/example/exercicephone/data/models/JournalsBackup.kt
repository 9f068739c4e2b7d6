/*
 * Groups backup items with a count that is stored separately and not derived from the list.
 */
package com.example.exercicephone.data.models

data class JournalsBackup(
    val count: Int,
    val items: List<JournalBackupItem>
)

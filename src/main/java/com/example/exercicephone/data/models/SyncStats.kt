/*
 * Counts uploaded, downloaded, conflicting and failed items for one sync, plus its duration.
 */
package com.example.exercicephone.data.models

data class SyncStats(
    val uploaded: Int,
    val downloaded: Int,
    val conflicts: Int,
    val errors: Int,
    val duration: Long
)

/*
 * Tracks one app session from an epoch-millisecond start time, with durations computed against the
 * clock on each call.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.ActivityType

data class ActiveSession(
    val packageName: String,
    val appName: String,
    val activityType: ActivityType,
    val startTime: Long,
    var lastUpdateTime: Long = System.currentTimeMillis()
) {
    /**
     * Integer division truncates: 119 seconds elapsed gives 1 minute.
     */
    fun getDurationMinutes(): Int {
        return ((System.currentTimeMillis() - startTime) / 1000 / 60).toInt()
    }

    fun getDurationSeconds(): Int {
        return ((System.currentTimeMillis() - startTime) / 1000).toInt()
    }
}

/*
 * Describes one sleep session by its time span and source package, and tells whether that package
 * matches any of three vendor keywords.
 */
package com.example.exercicephone.data

import java.time.Instant

data class SimpleSleepSession(
    val startTime: Instant,
    val endTime: Instant,
    val durationMinutes: Long,
    val packageName: String,
    val title: String? = null,
    val notes: String? = null
) {
    /**
     * Matching ignores case and accepts a keyword anywhere in the package name, not only as a
     * prefix.
     */
    fun isOppoHealth(): Boolean {
        return packageName.contains("heytap", ignoreCase = true) ||
                packageName.contains("oppo", ignoreCase = true) ||
                packageName.contains("oplus", ignoreCase = true)
    }
}

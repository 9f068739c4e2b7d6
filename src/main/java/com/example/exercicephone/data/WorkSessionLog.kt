/*
 * Records one work session: its length in seconds, a millisecond timestamp, and an id that
 * defaults to a fresh random UUID string.
 */
package com.example.exercicephone.data

import java.util.UUID

data class WorkSessionLog(
    val id: String = UUID.randomUUID().toString(),
    val seconds: Int,
    val whenMillis: Long
)

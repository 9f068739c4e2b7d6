/*
 * Links a routine id to a date string. The id defaults to a random UUID.
 */
package com.example.exercicephone.data

import java.util.UUID

data class RoutineLog(
    val routineId: String,
    val date: String,
    val id: String = UUID.randomUUID().toString()
)

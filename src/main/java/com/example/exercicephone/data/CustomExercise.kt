/*
 * Pairs an Exercise with a Compose-observable duration, which starts at exercise.duration, and a
 * random id.
 */
package com.example.exercicephone.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.UUID

data class CustomExercise(
    val exercise: Exercise,
    var customDuration: MutableState<Int> = mutableStateOf(exercise.duration),
    val id: String = UUID.randomUUID().toString()
)

package com.example.exercicephone.data.coach

import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.UserMuscle

/**
 * Items créés lors d'une séance de coaching.
 */
data class CreatedItems(
    val exercises: List<Exercise> = emptyList(),
    val muscles: List<UserMuscle> = emptyList(),
    val routines: List<Routine> = emptyList()
)

/*
 * Holds optional personal data and exercise preferences; every field defaults to null or an empty
 * list.
 */
package com.example.exercicephone.data.coach

data class UserProfile(
    val age: Int? = null,
    val weight: Float? = null,
    val height: Float? = null,
    val fitnessGoals: List<String> = emptyList(),
    val medicalConditions: List<String> = emptyList(),
    val preferredExerciseTypes: List<String> = emptyList(),
    val dislikedExercises: List<String> = emptyList()
)

package com.example.exercicephone.data.coach

import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.Activity
import com.example.exercicephone.data.models.UserMuscle

/**
 * Contexte complet de la conversation avec le coach.
 * Contient l'historique des messages et les données utilisateur.
 */
data class CoachContext(
    val conversationHistory: List<Message> = emptyList(),
    val diagnosticData: DiagnosticData? = null,
    val userMuscles: List<UserMuscle> = emptyList(),
    val existingRoutines: List<Routine> = emptyList(),
    val existingExercises: List<Exercise> = emptyList(),
    val recentActivities: List<Activity> = emptyList(),
    val currentMode: CoachMode = CoachMode.CONVERSATION,
    val userProfile: UserProfile? = null
)

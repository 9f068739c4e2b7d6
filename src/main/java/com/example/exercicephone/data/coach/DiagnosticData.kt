package com.example.exercicephone.data.coach

/**
 * Données de diagnostic de l'utilisateur.
 */
data class DiagnosticData(
    val painLocation: String? = null,
    val painIntensity: Int? = null,
    val painDuration: String? = null,
    val painTrigger: String? = null,
    val userGoal: String? = null,
    val userLevel: UserLevel? = null,
    val availableTime: Int? = null,
    val availableEquipment: List<String> = emptyList(),
    val muscleImbalances: List<MuscleImbalance> = emptyList(),
    val neglectedMuscles: List<String> = emptyList(),
    val recentInjuries: List<InjuryInfo> = emptyList(),
    val isComplete: Boolean = false
)

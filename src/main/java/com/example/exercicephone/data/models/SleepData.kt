package com.example.exercicephone.data.models

/**
 * hours, minutes and quality have no default and must always be given. The date defaults to an
 * empty string.
 */
data class SleepData(
    val date: String = "", // Format: yyyy-MM-dd
    val bedTime: Long = 0L, // Timestamp du coucher
    val wakeTime: Long = 0L, // Timestamp du réveil
    val hours: Int,
    val minutes: Int,
    val quality: Int,
    
    // Phases de sommeil (optionnel)
    val deepSleepMinutes: Int = 0,      // Sommeil profond (réparation physique)
    val lightSleepMinutes: Int = 0,     // Sommeil léger (transition)
    val remSleepMinutes: Int = 0,       // Sommeil paradoxal (mémoire, rêves)
    val awakeMinutes: Int = 0,          // Temps d'éveil pendant la nuit
    
    // Source de données
    val source: String = "manual"
)

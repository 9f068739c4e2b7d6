package com.example.exercicephone.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 📊 Classe pour stocker toutes les données de santé brutes reçues du bracelet
// Cette classe capture les données de différents capteurs du bracelet
@Parcelize
data class BraceletHealthData(
    val timestamp: Long = System.currentTimeMillis(),

    // === ACTIVITÉ PHYSIQUE ===
    val steps: Int = 0,         // Nombre de pas
    val distance: Float = 0f,       // Distance parcourue
    val calories: Float = 0f,          // Calories brûlées pendant l'activité physique

    // === CARDIO ===
    val heartRate: Int = 0,            // Fréquence cardiaque instantanée (bpm = battements par minute)
    val heartRateMin: Int = 0,         // Fréquence cardiaque minimale
    val heartRateMax: Int = 0,         // Fréquence cardiaque maximale
    val heartRateAvg: Int = 0,         // Fréquence cardiaque moyenne

    // === OXYGÈNE ===
    val spo2: Int = 0,                // Taux de saturation en oxygène (%) - mesure la quantité d'O2 dans le sang

    // === TEMPÉRATURE ===
    val temperature: Float = 0f,       // Température corporelle

    // === SANTÉ MENTALE ===
    val hrv: Int = 0,         // Variabilité de la fréquence cardiaque - indicateur de stress et fatigue
    val stressLevel: Int = 0,      // Niveau de stress estimé par le bracelet

    // === DONNÉES SUPPLÉMENTAIRES ===
    val bloodPressureSystolic: Int = 0,  // Pression artérielle systolique (mmHg)
    val bloodPressureDiastolic: Int = 0, // Pression artérielle diastolique (mmHg)

    // === DONNÉES DE SOMMEIL ===
    // 😴 Métriques du sommeil
    val sleepDuration: Int = 0,         // Durée totale du sommeil
    val sleepDeep: Int = 0,            // Sommeil profond (sommeil réparateur)
    val sleepLight: Int = 0,            // Sommeil léger (transitions)
    val sleepRem: Int = 0,             // Sommeil paradoxal (REM - rapid eye movement)
    val sleepAwake: Int = 0            // Temps de réveil pendant la nuit
) : Parcelable {

    // ✨ Fonctions utilitaires pour analyser la qualité du sommeil

    fun getSleepQuality(): Int {
        // A zero duration returns 0 rather than the lowest rating of 40, so "no sleep data" stays
        // distinct from poor sleep. It also avoids dividing by zero below.
        if (sleepDuration == 0) return 0
        // Converting to Float first avoids integer division, which would make any partial share 0.
        // For example, 90 deep out of 480 gives 18.75.
        val deepPercentage = (sleepDeep.toFloat() / sleepDuration) * 100
        val remPercentage = (sleepRem.toFloat() / sleepDuration) * 100

        // Un bon sommeil contient généralement 20%+ de sommeil profond et 20%+ de sommeil REM
        return when {
            // Both shares must meet a tier, so the lower one decides. Deep at 25% with REM at 12%
            // scores 60.
            deepPercentage >= 20 && remPercentage >= 20 -> 100  // Excellent
            deepPercentage >= 15 && remPercentage >= 15 -> 80   // Bon
            deepPercentage >= 10 && remPercentage >= 10 -> 60   // Moyen
            else -> 40                                          // Faible
        }
    }

    // 💖 Fonction pour évaluer la santé cardiovasculaire globale
    // Cette fonction combine plusieurs indicateurs pour donner un score de santé
    fun getHealthScore(): Int {
        // Each measured factor adds at most 100. The integer division at the end truncates:
        // 100+70+40 = 210, and 210/3 gives 70.
        var score = 0  // Score de base
        var factors = 0  // Nombre de facteurs analysés

        // Évaluation de la fréquence cardiaque (60-100 bpm = optimal)
        if (heartRate in 60..100) score += 100
        else if (heartRate in 50..110) score += 70
        else if (heartRate > 0) score += 40
        // A value of 0 means the sensor gave no reading. It is left out of the average instead of
        // being scored low. With heartRate 72 and spo2 92 only, the result is (100+60)/2 = 80.
        if (heartRate > 0) factors++

        // Évaluation de la saturation en oxygène (95-100% = excellent)
        if (spo2 >= 95) score += 100
        else if (spo2 >= 90) score += 60
        else if (spo2 > 0) score += 30
        if (spo2 > 0) factors++

        // Évaluation du niveau de stress (1-30 = faible stress, excellent ; 0 = non mesuré)
        if (stressLevel in 1..30) score += 100
        else if (stressLevel in 31..60) score += 70
        else if (stressLevel > 0) score += 40
        if (stressLevel > 0) factors++

        // Évaluation de la tension artérielle (120/80 mmHg = optimal)
        if (bloodPressureSystolic in 90..120 && bloodPressureDiastolic in 60..80) score += 100
        else if (bloodPressureSystolic in 85..140 && bloodPressureDiastolic in 55..90) score += 70
        else if (bloodPressureSystolic > 0) score += 40
        // Only the systolic value decides whether blood pressure counts. A missing diastolic (0)
        // fails both ranges and scores 40.
        if (bloodPressureSystolic > 0) factors++

        // Calcul du score moyen
        return if (factors > 0) score / factors else 0
    }
}

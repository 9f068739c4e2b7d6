package com.example.exercicephone.viewmodel

import android.util.Log

import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity

/**
 * Every exception is logged and swallowed. A failure after the list update leaves the activity
 * shown but not saved.
 */
internal suspend fun HealthViewModel.importActivity(activity: ImportedActivity) {
    try {
        Log.d("HealthViewModel", "Importing activity: ${activity.name} from ${activity.source}")

        val detectedActivity = activity.toDetectedActivity()
        val currentActivities = _detectedActivities.value.toMutableList()
        currentActivities.add(detectedActivity)
        _detectedActivities.value = currentActivities

        // No else branch: adding an ActivityType fails to compile until it is mapped here.
        val domain = when (activity.type) {
            ActivityType.RUNNING, ActivityType.WALKING, ActivityType.CYCLING,
            ActivityType.SWIMMING, ActivityType.WORKOUT, ActivityType.TENNIS -> "physical"
            ActivityType.YOGA, ActivityType.MEDITATION, ActivityType.BREATHING -> "mental"
        }

        dataManager.saveActivity(activity.name, activity.duration * 60, domain) // minutes -> secondes
        // The pending import is cleared only once the save has succeeded.
        _importedActivity = null
        calculateHealthScore()

        Log.d("HealthViewModel", "Activity imported successfully")
    } catch (e: Exception) {
        Log.e("HealthViewModel", "Error importing activity: ${e.message}", e)
    }
}

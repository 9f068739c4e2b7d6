/*
 * Imports an external activity by converting it to a detected activity, mapping its type to a
 * "physical" or "mental" domain, saving it through dataManager, then appending it to the detected
 * list, clearing the pending import and recomputing the health score.
 */
package com.example.exercicephone.viewmodel

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity

/**
 * Every exception except cancellation is logged and swallowed. The activity is shown only once
 * it has been saved.
 */
internal suspend fun HealthViewModel.importActivity(activity: ImportedActivity) {
    try {
        Log.d("HealthViewModel", "Importing activity: ${activity.name} from ${activity.source}")

        val detectedActivity = activity.toDetectedActivity()

        val domain = when (activity.type) {
            ActivityType.RUNNING, ActivityType.WALKING, ActivityType.CYCLING,
            ActivityType.SWIMMING, ActivityType.WORKOUT, ActivityType.TENNIS -> "physical"
            ActivityType.YOGA, ActivityType.MEDITATION, ActivityType.BREATHING -> "mental"
        }

        // The duration is in minutes and is saved in seconds, so 45 becomes 2700; since saving
        // comes first, a failed save skips every step below.
        dataManager.saveActivity(activity.name, activity.duration * 60, domain) // minutes -> secondes
        val currentActivities = _detectedActivities.value.toMutableList()
        currentActivities.add(detectedActivity)
        _detectedActivities.value = currentActivities
        _importedActivity = null
        calculateHealthScore()

        Log.d("HealthViewModel", "Activity imported successfully")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("HealthViewModel", "Error importing activity: ${e.message}", e)
    }
}

package com.example.exercicephone.data.models

import java.time.LocalDate

/**
 * Completions hold ISO yyyy-MM-dd strings, so plain string sorting matches date order.
 */
data class RoutineCompletionHistory(
    val routineId: String,
    val completions: List<String> = emptyList(), // Stockage en format ISO (yyyy-MM-dd)
    val lastUpdated: Long = System.currentTimeMillis()
) {
    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd"
        const val MAX_HISTORY_DAYS = 365 // Nombre maximum d'entrées conservées dans l'historique
    }

    fun isCompletedOn(dateString: String): Boolean = completions.contains(dateString)

    fun addCompletion(dateString: String): RoutineCompletionHistory {
        val updatedCompletions = completions.toMutableList()
        if (!updatedCompletions.contains(dateString)) {
            updatedCompletions.add(dateString)
            // Sorting then reversing gives newest first no matter where the new date landed.
            updatedCompletions.sort() // Trier par ordre chronologique
            updatedCompletions.reverse() // Plus récent en premier

            // Retirer l'entrée la plus ancienne si l'historique est trop long
            if (updatedCompletions.size > MAX_HISTORY_DAYS) {
                // The list is newest first, so the last element is the oldest date. Only one entry
                // is dropped per call.
                updatedCompletions.removeAt(updatedCompletions.size - 1)
            }
        }
        return copy(
            completions = updatedCompletions,
            lastUpdated = System.currentTimeMillis()
        )
    }

    /**
     * Removing keeps the existing order. An absent date leaves the list unchanged, but lastUpdated
     * still moves.
     */
    fun removeCompletion(dateString: String): RoutineCompletionHistory {
        val updatedCompletions = completions.toMutableList()
        updatedCompletions.remove(dateString)
        return copy(
            completions = updatedCompletions,
            lastUpdated = System.currentTimeMillis()
        )
    }

    /**
     * Returns the newest entries only while the list keeps the newest-first order set by
     * addCompletion.
     */
    fun getLastCompletions(count: Int): List<String> = completions.take(count)
    
    // Calcule le streak actuel : il est cassé dès que l'utilisateur rate une séance programmée
    fun calculateCurrentStreak(frequency: String = "DAILY", scheduledDays: List<String>? = null): Int {
        if (completions.isEmpty()) return 0
        
        // LocalDate.parse throws if any entry is not ISO yyyy-MM-dd.
        val sortedDates = completions.sorted().map { LocalDate.parse(it) }
        val today = LocalDate.now()
        
        // Une séance du jour pas encore faite ne casse pas le streak,
        // mais une séance programmée manquée avant aujourd'hui le casse
        
        // Trouver la dernière séance complétée
        var checkDate = today
        var streak = 0
        var foundStart = false
        
        // Chercher la dernière activité valide
        for (i in 0..6) { // Regarder les 7 derniers jours max
            val testDate = today.minusDays(i.toLong())
            if (isDayScheduled(frequency, scheduledDays, testDate)) {
                if (sortedDates.contains(testDate)) {
                    streak = 1
                    checkDate = testDate.minusDays(1)
                    foundStart = true
                    break
                } else if (testDate == today) {
                    // Séance du jour non complétée - passer au jour précédent
                    continue
                }
                // Sinon, séance manquée - s'arrêter là, streak à 0
                else {
                    return 0
                }
            }
        }
        
        // Reached when none of the last 7 days is scheduled.
        if (!foundStart) return 0
        
        // Compter les jours consécutifs complétés
        var daysChecked = 0
        // The cap counts unscheduled days too, so no more than 400 days back are scanned.
        val maxDaysToCheck = 400
        
        while (daysChecked < maxDaysToCheck) {
            if (isDayScheduled(frequency, scheduledDays, checkDate)) {
                if (sortedDates.contains(checkDate)) {
                    streak++
                    checkDate = checkDate.minusDays(1)
                } else {
                    break
                }
            } else {
                // Jour non programmé - continue sans interruption
                checkDate = checkDate.minusDays(1)
            }
            daysChecked++
        }
        
        return streak
    }
    
    private fun isDayScheduled(frequency: String, scheduledDays: List<String>?, date: LocalDate): Boolean {
        return when (frequency) {
            "WEEKLY" -> true
            "DAILY" -> true
            "CUSTOM" -> {
                if (scheduledDays.isNullOrEmpty()) {
                    true
                } else {
                    // DayOfWeek runs Monday=1 to Sunday=7. For example, Sunday 7 becomes 1 and
                    // Monday 1 becomes 2. scheduledDays must hold "1" to "7".
                    val dayOfWeek = date.dayOfWeek.value % 7 + 1 // Conversion: 1=Sunday à 7=Saturday
                    scheduledDays.contains(dayOfWeek.toString())
                }
            }
            else -> true
        }
    }
    
    /**
     * Counts consecutive calendar days and ignores the schedule. A repeated date resets the run to
     * 1.
     */
    fun calculateMaxStreak(): Int {
        if (completions.isEmpty()) return 0
        
        val sortedDates = completions.sorted().map { LocalDate.parse(it) }
        var maxStreak = 1
        var currentStreak = 1
        
        for (i in 1 until sortedDates.size) {
            val prevDate = sortedDates[i - 1]
            val currentDate = sortedDates[i]
            
            if (currentDate == prevDate.plusDays(1)) {
                currentStreak++
                maxStreak = maxOf(maxStreak, currentStreak)
            } else {
                currentStreak = 1
            }
        }
        
        return maxStreak
    }

    fun getTotalCompletions(): Int = completions.size

    fun wasCompletedYesterday(): Boolean {
        // LocalDate.toString yields yyyy-MM-dd, the stored format.
        val yesterday = LocalDate.now().minusDays(1).toString()
        return completions.contains(yesterday)
    }
}

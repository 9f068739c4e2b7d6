/*
 * Bundles one day's journal entry, activities, sleep, focus sessions and routines, and derives
 * flags and totals from them as constructor defaults, so those values are fixed when the object is
 * built. The helpers below read the derived values, the journal entry and the sleep data, and turn
 * them into colors, icons, a numeric score and a text summary.
 */
package com.example.exercicephone.data.models

import androidx.compose.ui.graphics.Color
import java.util.Date

/**
 * Each derived parameter is computed from the earlier ones only when the caller does not pass it.
 * copy() passes the current values, so copying with new activities keeps the old hasPhysical and
 * totalActivities unless they are given too.
 */
data class DayAggregate(
    val date: Date,
    val dateString: String,
    val journalEntry: JournalEntry? = null,
    val activities: List<Activity> = emptyList(),
    val sleepData: SleepData? = null,
    val focusSessions: List<WorkSession> = emptyList(),
    val completedRoutines: List<String> = emptyList(),
    val moodLevel: Int? = journalEntry?.moodLevel?.value,
    val hasPhysical: Boolean = activities.any { it.category == "physical" },
    val hasMental: Boolean = activities.any { it.category == "mental" },
    val hasFocus: Boolean = focusSessions.isNotEmpty(),
    val hasGoodSleep: Boolean = sleepData?.let { 
        (it.hours * 60 + it.minutes) >= 7 * 60 || it.quality >= 7 
    } ?: false,
    val totalActivities: Int = activities.size,
    val totalFocusMinutes: Int = focusSessions.sumOf { it.duration / 60 },
    val energyLevel: Int? = journalEntry?.energyLevel?.value
) {
    // A null mood or one outside 1 to 5 falls through to the else color.
    val moodColor: Color
        get() = when (moodLevel) {
            5 -> Color(0xFFFFFFFFF)
            4 -> Color(0xFFE8E8EA)
            3 -> Color(0xFF9CA3AF)
            2 -> Color(0xFF4B5563)
            1 -> Color(0xFF1F2937)
            else -> Color(0xFF374151) // Non renseigné
        }
    
    val moodAccentColor: Color
        get() = when (moodLevel) {
            5 -> Color(0xFFA8E6CF)
            4 -> Color(0xFFB3D9FF)
            3 -> Color(0xFFFFE4B5)
            2 -> Color(0xFFFFCBA4)
            1 -> Color(0xFFFFB3BA)
            else -> Color(0xFF9CA3AF)
        }
    
    // Icons always come in the same order, and the list is empty when no flag holds and there is
    // no journal entry.
    fun getActivityIcons(): List<String> {
        val icons = mutableListOf<String>()
        if (hasPhysical) icons.add("\uD83D\uDCAA")  // 💪
        if (hasMental) icons.add("\uD83E\uDDE0")    // 🧠
        if (hasFocus) icons.add("\uD83C\uDFAF")     // 🎯
        if (hasGoodSleep) icons.add("\uD83D\uDE34") // 😴
        if (journalEntry != null) icons.add("\uD83D\uDCDD") // 📝
        return icons
    }
    
    // Each factor adds weighted points, and the highest total is 30+20+20+15+15 = 100. For
    // example, mood 4, a physical activity, 90 focus minutes and good sleep give 24+20+7+15 = 66.
    fun getDayScore(): Int {
        var score = 0
        var factors = 0
        
        moodLevel?.let { 
            score += it * 6
            factors++
        }
        if (hasPhysical) { score += 20; factors++ }
        if (hasMental) { score += 20; factors++ }
        if (totalFocusMinutes > 0) { 
            // One point per whole 12 focus minutes, capped at 15: 90 minutes give 7, and 180
            // minutes or more give 15.
            val focusScore = minOf(15, totalFocusMinutes / 12)  // 15 pts max pour le focus
            score += focusScore
            factors++
        }
        // Good sleep means at least 7 hours in total or a quality of 7 or more, so 6h30 at quality
        // 8 counts.
        if (hasGoodSleep) { score += 15; factors++ }
        
        return if (factors > 0) score else 0  // Reste sur 0 si rien
    }
    
    fun getDaySummary(): String {
        val parts = mutableListOf<String>()
        
        // The mood text is the level's label, else the raw mood text, else "Non renseignée". It is
        // skipped entirely when there is no journal entry.
        journalEntry?.let { entry ->
            parts.add("Humeur: ${entry.moodLevel?.label ?: entry.mood.ifEmpty { "Non renseignée" }}")
        }
        
        if (totalActivities > 0) {
            parts.add("${totalActivities} activité${if (totalActivities > 1) "s" else ""}")
        }
        
        if (totalFocusMinutes > 0) {
            val hours = totalFocusMinutes / 60
            val minutes = totalFocusMinutes % 60
            // 75 minutes give "1h15min de focus", 120 give "2h de focus", and 45 give "45min de
            // focus".
            if (hours > 0) {
                parts.add("${hours}h${if (minutes > 0) "${minutes}min" else ""} de focus")
            } else {
                parts.add("${minutes}min de focus")
            }
        }
        
        sleepData?.let { sleep ->
            val totalHours = sleep.hours
            val totalMinutes = sleep.minutes
            // Hours are always shown, so 0 h 30 min reads "0h30min de sommeil".
            parts.add("${totalHours}h${if (totalMinutes > 0) "${totalMinutes}min" else ""} de sommeil")
        }
        
        // Returns an empty string when no part applies.
        return parts.joinToString(separator = " • ")
    }
}

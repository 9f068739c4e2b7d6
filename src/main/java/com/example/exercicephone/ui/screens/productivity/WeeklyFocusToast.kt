/*
 * Shows a short toast with the day label and the minutes split into hours and minutes.
 */
package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import android.widget.Toast

/**
 * Affiche la durée de focus du jour dans un Toast
 */
internal class WeeklyFocusToast(
    private val minutes: Int,
    private val context: Context,
    private val day: String
) : () -> Unit {
    override fun invoke() {
        val hours = minutes / 60
        val mins = minutes % 60
        // For example, 135 gives 2h15m, 120 gives 2h and 45 gives 45m, while zero shows 0m.
        val timeText = when {
            hours > 0 && mins > 0 -> "${hours}h${mins}m"
            hours > 0 -> "${hours}h"
            else -> "${mins}m"
        }
        Toast.makeText(context, "$day: $timeText", Toast.LENGTH_SHORT).show()
    }
}

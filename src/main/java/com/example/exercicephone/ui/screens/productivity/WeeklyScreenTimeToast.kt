/*
 * Shows a short toast with the day label and the screen-time minutes split into hours and minutes.
 */
package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import android.widget.Toast

/**
 * Affiche le temps d'écran du jour dans un Toast
 */
internal class WeeklyScreenTimeToast(private val minutes: Int, private val context: Context, private val day: String) : () -> Unit {
    override fun invoke() {
        val hours = minutes / 60
        val mins = minutes % 60
        // For example, 90 gives 1h30m, 60 gives 1h and 5 gives 5m, so the minutes are dropped when
        // they are zero.
        val timeText = when {
            hours > 0 && mins > 0 -> "${hours}h${mins}m"
            hours > 0 -> "${hours}h"
            else -> "${mins}m"
        }
        Toast.makeText(context, "$day: $timeText", Toast.LENGTH_SHORT).show()
    }
}

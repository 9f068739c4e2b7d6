/*
 * Renders the body of an objective's detail card: its icon and description, a large progress ring
 * showing percentage, current/target values and unit, then a status line. The caller passes
 * progress as a fraction separate from the objective, and that one value sets the ring's fill and
 * color, the percentage text, and whether a completion badge or a deadline countdown is shown.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.data.models.Objective

/**
 * Declared on ColumnScope, so it can only be called inside a Column-like parent.
 */
@Composable
internal fun ColumnScope.ObjectiveDetailCardContent(objective: Objective, progress: Float) {
    Column(
        modifier = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(objective.icon, fontSize = 48.sp)
        Spacer(Modifier.height(16.dp))
        Text(
            objective.description,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(Modifier.height(24.dp))

        // Grand cercle de progression
        Box(
            modifier = Modifier.size(180.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxSize(),
                color = when {
                    // Thresholds are checked from highest down: 1.0 or more uses the badge's fixed
                    // color, 0.6 up to 1.0 the same fixed color as the near-deadline text (e.g.
                    // 0.75), and anything lower the theme primary.
                    progress >= 1f -> Color(0xFF4CAF50)
                    progress >= 0.6f -> Color(0xFFFFA726)
                    else -> MaterialTheme.colorScheme.primary
                },
                strokeWidth = 12.dp
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // toInt truncates, so 0.999 shows 99% and only a value of 1.0 or more reads 100%.
                // A value above 1 is shown as is, e.g. 1.25 shows 125%.
                Text(
                    "${(progress * 100).toInt()}%",
                    style = MaterialTheme.typography.displaySmall,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "${objective.currentValue}/${objective.targetValue}",
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    objective.unit,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // Statut Deadline
        if (progress >= 1f) {
            // Once progress reaches 1 the badge replaces the deadline line, so a completed
            // objective never shows an overdue message.
            Badge(
                containerColor = Color(0xFF4CAF50)
            ) {
                Text("✅ OBJECTIF ATTEINT")
            }
        } else {
            // Without a deadline, an unfinished objective shows no status line.
            objective.deadline?.let { deadline ->
                val daysLeft = ((deadline.time - System.currentTimeMillis()) / (24*60*60*1000)).toInt()
                // The division truncates toward zero, so 36 hours left gives 1 day. Both 12 hours
                // left and 12 hours overdue give 0, "Dernier jour". The overdue text appears only
                // after a full day past the deadline.
                val deadlineText = when {
                    daysLeft > 0 -> "⏰ $daysLeft jours restants"
                    daysLeft == 0 -> "⏰ Dernier jour !"
                    else -> "❌ Deadline dépassée"
                }
                Text(
                    text = deadlineText,
                    color = when {
                        // More than 7 days uses a muted color and 1 to 7 days a warning color.
                        // Zero days gets the same color as overdue.
                        daysLeft > 7 -> MaterialTheme.colorScheme.onSurfaceVariant
                        daysLeft > 0 -> Color(0xFFFFA726)
                        else -> Color(0xFFEF5350)
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

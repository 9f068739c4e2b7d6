/*
 * Builds the animated-content lambda that lists the first displayLimit entries of an app-usage
 * map, one row per app showing its name and time used. Entries are taken in the map's own
 * iteration order. Apps whose name contains "(exclu)" are drawn in a muted color, and the time of
 * every other app is colored by how long it ran.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Tertiary

/**
 * Animated content for the most-used apps section.
 */
internal fun topAppsAnimatedContent(
    appUsageStats: Map<String, Int>,
    displayLimit: Int
): @Composable AnimatedContentScope.(Boolean) -> Unit = { shouldExpand: Boolean ->
    Column {
        // take(displayLimit) keeps at most displayLimit entries, so a limit of zero or less shows
        // none and an empty map draws an empty column.
        appUsageStats.entries.take(displayLimit).forEachIndexed { index, (appName, minutes) ->
            val isSystemApp = appName.contains("(exclu)")

            // SpaceBetween puts the name group on the left and the formatted time on the right.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the name group fill the width left over after the time text.
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    // The " (exclu)" suffix, with its leading space, is removed before display.
                    Text(
                        text = appName.replace(" (exclu)", ""),
                        color = if (isSystemApp) DividerDark else OnBackgroundDark,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    if (isSystemApp) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Surface(
                            modifier = Modifier.padding(horizontal = 4.dp),
                            shape = RoundedCornerShape(4.dp),
                            color = DividerDark
                        ) {}
                    }
                }

                // Minutes are split into hours and the remainder, so 135 becomes "2h 15min", 60
                // becomes "1h 0min" and 45 stays "45min".
                val formattedTime = if (minutes >= 60) "${minutes / 60}h ${minutes % 60}min" else "${minutes}min"
                Text(
                    text = formattedTime,
                    color = when {
                        // The muted color takes precedence over the time thresholds. Otherwise 121
                        // minutes and up uses ErrorDark, 61 to 120 uses Tertiary, and 60 or less
                        // uses the default color.
                        isSystemApp -> DividerDark
                        minutes > 120 -> ErrorDark
                        minutes > 60 -> Tertiary
                        else -> OnBackgroundDark
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium
                )
            }

            // A divider follows each row whose index is below displayLimit - 1.
            if (index < displayLimit - 1) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = DividerDark)
            }
        }
    }
}

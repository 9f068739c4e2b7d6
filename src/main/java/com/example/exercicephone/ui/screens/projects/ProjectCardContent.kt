/*
 * Draws a project's summary card with Jetpack Compose. projectCardContent builds the card body as
 * a ColumnScope lambda, and ProjectCard invokes it inside a KinosGlassCard. The body shows the
 * name, a status badge and a divider. When statistics exist, it then shows the weekly and daily
 * figures and a progress bar; when they do not, it shows an empty-state placeholder.
 * StatusBadgeMinimal supplies the badge, and formatTime turns minute counts into hour and minute
 * text for the weekly line.
 */
package com.example.exercicephone.ui.screens.projects

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.example.exercicephone.data.models.Project
import com.example.exercicephone.data.models.ProjectStats
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosLiquidProgress
import com.example.exercicephone.ui.components.KinosNeuralDivider
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Returns a composable lambda instead of emitting UI itself, so nothing is drawn until a caller
 * invokes it with a ColumnScope receiver, as ProjectCard does. weeklyProgress is taken as given
 * and is not read from stats here.
 */
fun projectCardContent(
    stats: ProjectStats?,
    project: Project,
    dimmed: Boolean,
    weeklyProgress: Float
): @Composable ColumnScope.() -> Unit {
    return {
        // The 16dp padding here is the card's only inner spacing, because ProjectCard sets the
        // glass card's contentPadding to zero.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name all width the badge does not need, so a long name is
                // cut to one ellipsized line while the badge keeps its full size.
                Text(
                    text = project.name,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Light,
                    color = if (dimmed) OnBackgroundDark.copy(alpha = 0.5f) else OnBackgroundDark,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    softWrap = false,
                    modifier = Modifier.weight(1f)
                )

                StatusBadgeMinimal(isActive = project.isActive)
            }

            KinosNeuralDivider(
                modifier = Modifier.fillMaxWidth(),
                dividerColor = DividerDark.copy(alpha = 0.5f),
                coreColor = OnBackgroundDark.copy(alpha = 0.2f)
            )

            // A null stats shows only the placeholder. In that case weeklyProgress is never read,
            // even though the caller still passes a value.
            if (stats != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "CETTE SEMAINE",
                            style = MaterialTheme.typography.labelSmall,
                            color = OnSurfaceVariant.copy(alpha = 0.6f),
                            letterSpacing = 1.2.sp
                        )
                        // Both sides go through formatTime; for example, 125 minutes against a
                        // goal of 300 reads "2h05 / 5h".
                        Text(
                            text = "${formatTime(stats.weekMinutes)} / ${formatTime(project.weeklyGoalMinutes)}",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Light,
                            color = OnBackgroundDark
                        )
                    }

                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.End
                    ) {
                        Text(
                            text = "AUJOURD'HUI",
                            style = MaterialTheme.typography.labelSmall,
                            color = OnSurfaceVariant.copy(alpha = 0.6f),
                            letterSpacing = 1.2.sp
                        )
                        // Today's total skips formatTime, so 125 minutes shows as "125min" rather
                        // than "2h05".
                        Text(
                            text = "${stats.todayMinutes}min",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Light,
                            color = OnBackgroundDark
                        )
                    }
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    KinosLiquidProgress(
                        progress = weeklyProgress,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(12.dp),
                        trackColor = DividerDark,
                        progressColor = OnBackgroundDark,
                        glowColor = Color.White.copy(alpha = 0.3f)
                    )

                    // toInt truncates instead of rounding, so a progress of 0.678 becomes 67.8 and
                    // then shows as "67%".
                    Text(
                        text = "${(weeklyProgress * 100).toInt()}%",
                        style = MaterialTheme.typography.bodySmall,
                        color = OnSurfaceVariant,
                        fontWeight = FontWeight.Light
                    )
                }
            } else {
                // The icon's contentDescription is null, so accessibility services treat it as
                // decorative and announce only the "Aucune session" text.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Schedule,
                        contentDescription = null,
                        tint = DividerDark,
                        modifier = Modifier.size(28.dp)
                    )
                    Text(
                        text = "Aucune session",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Light,
                        color = DividerDark
                    )
                }
            }
        }
    }
}

/** A project's card: the body above inside a glass card that opens the project. */
@Composable
fun ProjectCard(project: Project, stats: ProjectStats?, onClick: () -> Unit) {
    // Zero padding here avoids doubling the body's own 16dp padding.
    KinosGlassCard(onClick = onClick, contentPadding = 0.dp) {
        // The trailing (this) runs the built lambda with the card's ColumnScope as receiver.
        // Inactive projects are dimmed, and missing stats give a progress of 0f.
        projectCardContent(stats, project, !project.isActive, stats?.weeklyProgress ?: 0f)(this)
    }
}

/**
 * Picks the label and text colour from isActive. background comes before padding in the modifier
 * chain, so the tinted rounded shape also covers the 8dp by 2dp padding around the text.
 */
@Composable
internal fun StatusBadgeMinimal(isActive: Boolean) {
    Text(
        text = if (isActive) "ACTIF" else "EN PAUSE",
        style = MaterialTheme.typography.labelSmall,
        color = if (isActive) OnBackgroundDark else DividerDark,
        letterSpacing = 1.2.sp,
        modifier = Modifier
            .background(DividerDark.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 2.dp)
    )
}

/** Minutes as "2h05", "2h" or "45min". */
internal fun formatTime(minutes: Int): String {
    // Integer division and remainder split the total; 125 gives hours 2 and mins 5. A negative
    // input such as -5 gives hours 0 and mins -5, which falls through to "-5min".
    val hours = minutes / 60
    val mins = minutes % 60
    return when {
        // %02d zero-pads the minutes, so 125 gives "2h05". The format uses the default locale.
        hours > 0 && mins > 0 -> "${hours}h%02d".format(mins)
        // Whole hours drop the minutes: 120 gives "2h". Under an hour, only minutes are shown, so
        // 45 gives "45min" and 0 gives "0min".
        hours > 0 -> "${hours}h"
        else -> "${mins}min"
    }
}

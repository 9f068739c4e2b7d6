/*
 * Builds the body of the streak celebration card from a StreakResult: an emoji that springs into
 * view while the shared visible flag is true, a title, and the streak count tinted by level.
 * Milestones also get a motivational line. A progress bar then shows how far the streak has come
 * between the previous and next milestone values returned by the helper functions, followed by the
 * number of days still to go.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.data.models.StreakLevel
import com.example.exercicephone.data.models.StreakResult
import com.example.exercicephone.ui.components.timer.FlowStateColors

// Content of the celebration card
@Composable
private fun ColumnScope.StreakCelebrationContent(
    result: StreakResult,
    visible: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Animates toward 1 when visible becomes true and back to 0 when it turns false. The
        // low-stiffness bouncy spring makes the emoji overshoot before it settles, and reading
        // visible.value here recomposes this whenever the caller flips the flag.
        val scale by animateFloatAsState(
            targetValue = if (visible.value) 1f else 0f,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow
            )
        )

        // Big emoji
        val displayEmoji = if (result.isMilestone) "🏆" else "✨"
        // Only this emoji is scaled; the title and streak text below appear at full size
        // immediately.
        Text(
            text = displayEmoji,
            fontSize = 72.sp,
            modifier = Modifier.scale(scale)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Title
        Text(
            text = if (result.isMilestone) "MILESTONE!" else "Terminé!",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = FlowStateColors.TextPrimary
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Level info
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = result.level.emoji,
                fontSize = 24.sp
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Each of the five named levels gets its own tint, and any other level falls back to
            // the primary text color.
            val levelColor = when (result.level) {
                StreakLevel.SEED -> Color(0xFF52B788)
                StreakLevel.FIRE -> Color(0xFFFF6B6B)
                StreakLevel.LIGHTNING -> Color(0xFF3498DB)
                StreakLevel.DIAMOND -> Color(0xFF9B59B6)
                StreakLevel.STAR -> Color(0xFFFFD700)
                else -> FlowStateColors.TextPrimary
            }
            Text(
                text = "Série: ${result.currentStreak} jours",
                style = MaterialTheme.typography.titleLarge,
                color = levelColor
            )
        }

        // The motivational line is shown only for milestones, so a non-milestone card goes
        // straight from the streak row to the progress section.
        if (result.isMilestone) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = getMotivationalMessage(result.currentStreak),
                style = MaterialTheme.typography.bodyMedium,
                color = FlowStateColors.TextSecondary,
                textAlign = TextAlign.Center
            )
        }

        // Progress to next milestone
        val nextMilestone = getNextMilestone(result.currentStreak)
        // A next milestone of zero or less hides the whole progress section, both the bar and its
        // caption.
        if (nextMilestone > 0) {
            Spacer(modifier = Modifier.height(16.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(FlowStateColors.Surface.copy(alpha = 0.5f))
            ) {
                val previousMilestone = getPreviousMilestone(result.currentStreak)
                // Progress is measured within the current segment, not from zero. With a previous
                // milestone of 7, a next one of 14 and a streak of 10, the range is 7, the
                // progress is 3 and the fraction is about 0.43.
                val progressRange = nextMilestone - previousMilestone
                val currentProgress = result.currentStreak - previousMilestone
                // Clamping keeps the fill width inside the track even if the streak lies outside
                // the two milestones.
                val progressPercent = (currentProgress.toFloat() / progressRange).coerceIn(0f, 1f)

                // fillMaxWidth takes the fraction directly, so 0.43 fills about 43 percent of the
                // outer 4 dp track with the flow gradient.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progressPercent)
                        .fillMaxHeight()
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    FlowStateColors.FlowStart,
                                    FlowStateColors.FlowEnd
                                )
                            )
                        )
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // With the same numbers the caption reads "Encore 4 jours pour 14!".
            Text(
                text = "Encore ${nextMilestone - result.currentStreak} jours pour $nextMilestone!",
                style = MaterialTheme.typography.bodySmall,
                color = FlowStateColors.TextSecondary
            )
        }
    }
}

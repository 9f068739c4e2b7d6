/*
 * Shows the end of a timer session on top of looping confetti. Forty random particles are fixed
 * once, and a single infinite 0-to-1 transition moves all of them. A centred column sits over the
 * confetti and stacks the title, the message, the elapsed time, one card per CompletionStat, an
 * optional StreakBadge and two buttons. The confirming button runs onNext when one is given and
 * onBackClick otherwise. Its content comes from TimerCompletionScreenButtonContent, which receives
 * the same onNext value.
 */
package com.example.exercicephone.ui.components.timer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.StreakResult
import com.example.exercicephone.ui.components.StreakBadge
import kotlin.random.Random

/**
 * Écran de fin de timer : confettis, titre, temps écoulé, statistiques, série, et les boutons
 * pour recommencer ou continuer.
 */
@Composable
fun TimerCompletionScreen(
    title: String,
    message: String,
    elapsedTime: Int,
    stats: List<CompletionStat>,
    onBackClick: () -> Unit,
    onRestartClick: () -> Unit,
    modifier: Modifier = Modifier,
    streakResult: StreakResult? = null,
    onNext: (() -> Unit)? = null
) {
    // Each particle takes one of these four colours at random through confettiColors.random().
    val confettiColors = listOf(FlowStateColors.FlowStart, FlowStateColors.FlowEnd, FlowStateColors.RestMid, FlowStateColors.AmberPulse)
    // The particle list is built inside remember, so later recompositions keep the same positions,
    // colours and sizes instead of drawing a fresh random set.
    val particles = remember {
        List(40) {
            // Each particle gets six values: two fractions in 0..1, a random colour, a size from 4
            // to 10, a factor from 0.5 to 1.5 and an angle from 0 to 360.
            ConfettiParticle(Random.nextFloat(), Random.nextFloat(), confettiColors.random(), 4f + Random.nextFloat() * 6f,
                0.5f + Random.nextFloat(), Random.nextFloat() * 360f)
        }
    }
    // One linear 4000 ms sweep from 0 to 1. RepeatMode.Restart snaps it back to 0 at the end of
    // each cycle.
    val fall by rememberInfiniteTransition(label = "confetti").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(4000, easing = LinearEasing), RepeatMode.Restart),
        label = "fall"
    )
    // The Canvas is the Box's first child, so the confetti is painted first and the text and
    // buttons of the Column lie on top of it.
    Box(modifier = modifier.fillMaxSize().background(FlowStateColors.Background)) {
        Canvas(Modifier.fillMaxSize()) {
            // The vertical fraction is (y + fall * velocity) mod 1, which wraps a particle back to
            // the top. For example, y 0.8, velocity 1.2 and fall 0.5 give 1.4 mod 1 = 0.4, which
            // is 40% down the canvas. The horizontal fraction x never changes.
            particles.forEach { p ->
                val center = Offset(p.x * size.width, ((p.y + fall * p.velocity) % 1f) * size.height)
                // Each particle turns a full 360 degrees per cycle on top of its own starting
                // angle. It pivots on the computed point, which is also the top-left corner of its
                // rectangle.
                rotate(p.rotation + fall * 360f, center) {
                    // The particle size is treated as dp and converted to pixels. The rectangle is
                    // half as tall as it is wide, so 8 gives an 8 by 4 dp strip.
                    drawRect(p.color, center, Size(p.size.dp.toPx(), p.size.dp.toPx() / 2))
                }
            }
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
        ) {
            Text(title, color = FlowStateColors.TextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Light)
            Text(message, color = FlowStateColors.TextSecondary, fontSize = 16.sp)
            // The elapsed time goes through formatTimerTime, the same formatter that
            // TimerTimeDisplay uses.
            Text(formatTimerTime(elapsedTime), color = FlowStateColors.TextPrimary, fontSize = 48.sp, fontWeight = FontWeight.Light)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The stats sit side by side in one Row, in list order. Each card shows its icon,
                // its value and its label.
                stats.forEach { stat ->
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(FlowStateColors.Surface)
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(stat.icon, fontSize = 24.sp)
                        Text(stat.value, color = FlowStateColors.TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
                        Text(stat.label, color = FlowStateColors.TextSecondary, fontSize = 12.sp)
                    }
                }
            }
            // The badge appears only when a StreakResult is present and its current streak is
            // above zero. A null result or a streak of zero shows nothing.
            if (streakResult != null && streakResult.currentStreak > 0) {
                StreakBadge(streak = streakResult.currentStreak, level = streakResult.level, compact = false)
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Restart always calls onRestartClick, whether or not onNext is set.
                OutlinedButton(onClick = onRestartClick, modifier = Modifier.weight(1f)) {
                    Text("Recommencer", color = FlowStateColors.TextPrimary)
                }
                // onNext takes priority. When it is null, this button does the same as going back.
                Button(
                    onClick = onNext ?: onBackClick,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = FlowStateColors.FlowMid)
                ) {
                    // The content receives onNext itself rather than a flag, so its label can
                    // follow whether a next step exists.
                    TimerCompletionScreenButtonContent(onNext)
                }
            }
        }
    }
}

/*
 * Renders one of three pages of a routines card, picked by the page index passed in from an
 * animated content block. Page 0 shows how many routines exist, as a number over a pulsing ring of
 * dots, or a dashed empty-state circle with a prompt when there are none. Pages 1 and 2 show the
 * name and exercise count of the first and second routine planned for today, or a placeholder when
 * the list is too short. The pulse scale is read from a shared State on each composition, so the
 * ring follows that state while its drawing lambda is rebuilt only when the count changes.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.screens.EmptyStateDashedCircle
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Holds the data needed by all three pages, so the caller builds it once and invokes it with
 * whichever page the animation is showing.
 */
internal class RoutinesCardPages(
    private val routinesCount: Int,
    private val todayRoutines: List<TodayRoutine>,
    private val pulseScale: State<Float>
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, page: Int) {
        // Page values other than 0, 1 and 2 match no branch and emit nothing.
        when (page) {
            0 -> {
                // A count of zero or below takes the empty-state branch.
                if (routinesCount > 0) {
                    val count = routinesCount
                    Box(contentAlignment = Alignment.Center) {
                        // The scale modifier only changes how the ring is drawn, not its layout
                        // size, so the pulse does not move the centred number or nearby content.
                        Canvas(
                            modifier = Modifier.size(70.dp).scale(pulseScale.value),
                            // Le dessin est recréé quand [count] change
                            onDraw = remember(count) { pulseCanvasDraw(count) }
                        )
                        // The number is a sibling of the Canvas rather than inside it, so it is
                        // centred over the ring but does not pulse with it.
                        Text(
                            text = "$count",
                            color = OnBackgroundDark,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Thin
                        )
                    }
                } else {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Canvas(modifier = Modifier.size(50.dp), onDraw = EmptyStateDashedCircle)
                        Text(
                            "Commencer",
                            color = DividerDark,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Light,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            1 -> {
                // getOrNull returns null for an empty list instead of throwing, so having no
                // routines today shows the placeholder.
                val r = todayRoutines.getOrNull(0)
                if (r != null) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(r.name, color = OnBackgroundDark, fontSize = 14.sp, fontWeight = FontWeight.Light, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
                        Text("${r.exercises.size} exercices", color = Primary.copy(alpha = 0.5f), fontSize = 10.sp, style = MaterialTheme.typography.bodySmall)
                    }
                } else {
                    Text("Aucune routine", color = DividerDark, fontSize = 11.sp, style = MaterialTheme.typography.bodySmall)
                }
            }
            2 -> {
                // This page needs at least two routines. With exactly one, page 1 shows it and
                // this page shows the placeholder.
                val r = todayRoutines.getOrNull(1)
                if (r != null) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(r.name, color = OnBackgroundDark, fontSize = 14.sp, fontWeight = FontWeight.Light, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
                        Text("${r.exercises.size} exercices", color = Primary.copy(alpha = 0.5f), fontSize = 10.sp, style = MaterialTheme.typography.bodySmall)
                    }
                } else {
                    Text("Aucune routine", color = DividerDark, fontSize = 11.sp, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/** A faint ring with one dot per routine (at most 12) spaced around it. */
private fun pulseCanvasDraw(count: Int): DrawScope.() -> Unit = {
    val radius = size.minDimension / 2
    drawCircle(Primary.copy(alpha = 0.2f), radius, style = Stroke(1.dp.toPx()))
    val dots = count.coerceIn(1, 12)
    repeat(dots) { i ->
        val angle = 2 * PI * i / dots - PI / 2
        // Subtracting π/2 puts the first dot at the top, since canvas y grows downward. With count
        // 4 the dots land at top, right, bottom and left. With count 20 they are capped at 12,
        // spaced 30 degrees apart.
        drawCircle(Primary.copy(alpha = 0.6f), 2.dp.toPx(), center + Offset((radius * cos(angle)).toFloat(), (radius * sin(angle)).toFloat()))
    }
}

/*
 * Shows one month as a Monday-first grid, where a sideways drag switches months and a tap picks a
 * day. The shown month is local state seeded from selectedDate, and the drag handlers receive that
 * state, the accumulated drag distance, a coroutine scope and onMonthChanged. Each day cell is
 * matched to historyData and to the selected day through its yyyy-MM-dd key, so the time of day
 * never affects a match. A tap only reports the date through onDateSelected; the highlight moves
 * when the caller passes a new selectedDate.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.DayAggregate
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Calendrier mensuel : un glissement horizontal change de mois, un jour touché est sélectionné.
 * Les jours présents dans historyData (clé yyyy-MM-dd) sont teintés de la couleur de leur humeur.
 */
@Composable
fun SlidingCalendarView(
    historyData: Map<String, DayAggregate>,
    selectedDate: Date,
    onDateSelected: (Date) -> Unit,
    onMonthChanged: (Date) -> Unit,
    modifier: Modifier = Modifier
) {
    // remember has no key, so only the first selectedDate seeds it; later values move the
    // highlight but not the month shown.
    val currentMonth = remember { mutableStateOf(selectedDate) }
    // Holds the horizontal drag distance; both DragHandler and DragEndHandler receive this same
    // holder.
    val dragAmount = remember { mutableStateOf(0f) }
    val scope = rememberCoroutineScope()
    val keyFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }
    // Recomputed on every recomposition so the highlight follows selectedDate.
    val selectedKey = keyFormat.format(selectedDate)
    Column(
        modifier = modifier.pointerInput(Unit) {
            detectHorizontalDragGestures(
                onDragEnd = DragEndHandler(onMonthChanged, scope, dragAmount, currentMonth),
                onHorizontalDrag = DragHandler(dragAmount)
            )
        },
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The month name follows French rules whatever the device language, matching the French
        // weekday initials below.
        Text(
            text = SimpleDateFormat("MMMM yyyy", Locale.FRENCH).format(currentMonth.value).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = OnBackgroundDark,
            fontWeight = FontWeight.Light,
            letterSpacing = 2.sp,
            textAlign = TextAlign.Center
        )
        Row(Modifier.fillMaxWidth()) {
            listOf("L", "M", "M", "J", "V", "S", "D").forEach {
                Text(it, Modifier.weight(1f), color = OnSurfaceVariant, fontSize = 12.sp, textAlign = TextAlign.Center)
            }
        }
        // The content lambda reads its own month, not currentMonth.value, so during the transition
        // the outgoing grid still draws the month it is leaving.
        AnimatedContent(
            targetState = currentMonth.value,
            transitionSpec = SlidingContentTransform,
            label = "calendar_month"
        ) { month ->
            val cal = Calendar.getInstance().apply {
                // getInstance starts from the current moment, so only the date moves to day 1 and
                // the time of day carries into every cell's Date.
                time = month
                set(Calendar.DAY_OF_MONTH, 1)
            }
            // Monday first: the blank cells before the 1st of the month.
            val offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
            // Each day is set on a clone so that cal stays on day 1; getActualMaximum gives 28 to
            // 31 depending on the month and year.
            val days = (1..cal.getActualMaximum(Calendar.DAY_OF_MONTH)).map { day ->
                (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }.time
            }
            // For a 31-day month whose 1st is a Wednesday, DAY_OF_WEEK is 4 and the offset is (4 +
            // 5) % 7 = 2. That gives 33 cells: four full weeks and a last row of 5 dates.
            val cells: List<Date?> = List(offset) { null } + days
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The last chunk can be shorter than 7, and padding it with nulls keeps every row
                // at seven equal-weight cells, so the final dates stay under their weekday columns
                // instead of stretching.
                cells.chunked(7).forEach { week ->
                    Row(Modifier.fillMaxWidth()) {
                        (week + List(7 - week.size) { null }).forEach { date ->
                            Box(Modifier.weight(1f).aspectRatio(1f).padding(2.dp), contentAlignment = Alignment.Center) {
                                // Null cells leave the box empty, which produces the blank slots
                                // at the start and end of the month.
                                if (date != null) {
                                    val key = keyFormat.format(date)
                                    val dayData = historyData[key]
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(1f)
                                            .clip(CircleShape)
                                            .background(
                                                when {
                                                    // Because of the when order, a selected day shows
                                                    // the selection color even if it also has mood data.
                                                    key == selectedKey -> Primary.copy(alpha = 0.4f)
                                                    dayData != null -> dayData.moodAccentColor.copy(alpha = 0.25f)
                                                    else -> Color.Transparent
                                                }
                                            )
                                            .clickable { onDateSelected(date) },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The day number comes from the key, so "07" becomes "7"
                                        // while "10" stays "10", because only leading zeros are
                                        // trimmed.
                                        Text(
                                            text = key.takeLast(2).trimStart('0'),
                                            color = if (dayData != null || key == selectedKey) OnBackgroundDark else OnSurfaceVariant,
                                            fontSize = 13.sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

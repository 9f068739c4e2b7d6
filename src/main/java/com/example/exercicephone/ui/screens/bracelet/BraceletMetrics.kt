/*
 * Renders a read-only dashboard of bracelet health readings inside a column. It shows a header
 * with an optional in-progress measurement label, nine metric cells drawn from the current health
 * snapshot, a card for the last sleep night when one exists, and a footer of history list sizes.
 * Every input is a Compose State read during composition, so a change to any of them recomposes
 * this block.
 */
package com.example.exercicephone.ui.screens.bracelet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.data.models.BraceletHealthData
import com.example.exercicephone.data.models.MetricEntry
import com.example.exercicephone.data.models.SleepNightData

import kotlin.Pair

/**
 * All inputs arrive as State holders rather than plain values, so their `.value` reads happen here
 * and recomposition is triggered inside this function.
 */
@Composable
fun ColumnScope.BraceletMetrics(
    isMeasuring: State<String?>,
    healthData: State<BraceletHealthData>,
    sleepHistory: State<List<SleepNightData>>,
    hrHistory: State<List<MetricEntry>>,
    spo2History: State<List<MetricEntry>>,
    tempHistory: State<List<MetricEntry>>,
    bpHistory: State<List<Pair<MetricEntry, MetricEntry>>>
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text("LIVE METRICS", color = Color(0xFF4CAF50), fontSize = 13.sp, fontWeight = FontWeight.Bold)

            // A null value hides the label entirely; a non-null value such as "HR" is shown as
            // "HR...".
            isMeasuring.value?.let {
                Text(
                    "$it...",
                    color = Color(0xFFFFC107),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // All nine cells come from the same `healthData` snapshot, three per row, spread across
        // the full width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            MetricCell("HR", healthData.value.heartRate.toString(), "BPM", Color(0xFFE57373))
            MetricCell("HRV", healthData.value.hrv.toString(), "ms", Color(0xFFFF8A65))
            MetricCell("SpO2", healthData.value.spo2.toString(), "%", Color(0xFF64B5F6))
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Temperature is rounded to one decimal, e.g. 36.54 becomes "36.5"; `format` uses the
            // default locale, so the separator may be a comma.
            MetricCell("Temp", "%.1f".format(healthData.value.temperature), "C", Color(0xFFFFD54F))
            MetricCell("Stress", healthData.value.stressLevel.toString(), "/100", Color(0xFFBA68C8))
            // Systolic and diastolic are joined into one cell, e.g. 120 and 80 give "120/80".
            MetricCell("BP", "${healthData.value.bloodPressureSystolic}/${healthData.value.bloodPressureDiastolic}", "mmHg", Color(0xFF4DB6AC))
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            MetricCell("Steps", healthData.value.steps.toString(), "", Color(0xFF81C784))
            // Distance keeps two decimals, while calories are rounded to a whole number, e.g.
            // 245.6 shows as "246".
            MetricCell("Dist", "%.2f".format(healthData.value.distance), "km", Color(0xFF7986CB))
            MetricCell("Cal", "%.0f".format(healthData.value.calories), "kcal", Color(0xFFFFB74D))
        }

        // Only the final element of the sleep list is shown; an empty list yields null and the
        // sleep card is skipped.
        val lastSleep = sleepHistory.value.lastOrNull()
        if (lastSleep != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF1B2838), RoundedCornerShape(6.dp))
                    .padding(6.dp)
            ) {
                Column {
                    // Total minutes are split by integer division and remainder, e.g. 437 gives
                    // "7h17m"; minutes are not zero-padded, so 425 gives "7h5m".
                    Text(
                        "SLEEP: ${lastSleep.totalMinutes / 60}h${lastSleep.totalMinutes % 60}m  Quality: ${lastSleep.quality}/100",
                        color = Color(0xFF90CAF9),
                        fontSize = 11.sp, fontWeight = FontWeight.Medium
                    )
                    Text(
                        "Deep ${lastSleep.deepMinutes}m | Light ${lastSleep.lightMinutes}m | REM ${lastSleep.remMinutes}m | Awake ${lastSleep.awakeMinutes}m",
                        color = Color(0xFF6699CC),
                        fontSize = 10.sp
                    )
                }
            }
        }

        // Only the list sizes are shown, not their contents; each blood-pressure pair counts as
        // one entry.
        Text(
            "History: HR(${hrHistory.value.size}) SpO2(${spo2History.value.size}) Temp(${tempHistory.value.size}) BP(${bpHistory.value.size}) Sleep(${sleepHistory.value.size})",
            color = Color(0xFF556677),
            fontSize = 10.sp
        )
    }
}

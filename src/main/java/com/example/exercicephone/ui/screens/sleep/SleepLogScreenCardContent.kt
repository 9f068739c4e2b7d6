/*
 * Renders a sleep-duration editor that reads and writes two caller-owned MutableState values,
 * hours and minutes, so the chosen duration lives with the caller and this card recomposes
 * whenever either changes. Plus and minus buttons step each value by one, and a row of preset
 * chips sets both values at once. A chip shows as selected only while the current pair matches its
 * preset exactly.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Card with the sleep-duration picker (hour/minute spinners + quick chips).
 */
@Composable
internal fun ColumnScope.SleepLogScreenCardContent(
    hours: androidx.compose.runtime.MutableState<Int>,
    minutes: androidx.compose.runtime.MutableState<Int>,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "⏱️ Durée du sommeil",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(16.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Heures
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Heures", style = MaterialTheme.typography.labelMedium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The lambda is created once by remember and reads hours.value at click time,
                    // so it still sees the current count. Only this decrement has a guard, which
                    // keeps hours at zero or above.
                    IconButton(
                        onClick = remember { { if (hours.value > 0) hours.value-- } },
                    ) { Text("-") }
                    Text(
                        hours.value.toString(),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold
                    )
                    // Hours has no upper limit, so repeated taps keep counting past 24.
                    IconButton(
                        onClick = remember { { hours.value++ } },
                    ) { Text("+") }
                }
            }

            Text(
                ":",
                style = MaterialTheme.typography.headlineMedium
            )

            // Minutes
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Minutes", style = MaterialTheme.typography.labelMedium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Minutes stays within 0 to 59 through the guards on both buttons. Reaching
                    // either end simply stops the value; it does not carry over into hours.
                    IconButton(
                        onClick = remember { { if (minutes.value > 0) minutes.value-- } },
                    ) { Text("-") }
                    // The value is padded to two digits, so 5 minutes shows as "05" beside the
                    // hour.
                    Text(
                        minutes.value.toString().padStart(2, '0'),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold
                    )
                    // At 59, further taps do nothing, and hours is left unchanged.
                    IconButton(
                        onClick = remember { { if (minutes.value < 59) minutes.value++ } },
                    ) { Text("+") }
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // Raccourcis rapides
        val quickDurations = listOf(
            6 to 0,   // 6h
            7 to 0,   // 7h
            7 to 30,  // 7h30
            8 to 0,   // 8h
            9 to 0    // 9h
        )

        // weight(1f) on each chip gives the five presets equal shares of the row width.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each pair is destructured as hours and minutes. With hours at 7 and minutes at 30,
            // only the 7h30 chip is selected; the label drops a zero minute part, so 8 to 0 reads
            // "8h".
            quickDurations.forEach { (h, m) ->
                FilterChip(
                    selected = hours.value == h && minutes.value == m,
                    onClick = remember(h, m) {
                        {
                            // Both states are written together so the chosen preset replaces any
                            // earlier manual edit in one tap. The remember keys on h and m keep
                            // each chip's lambda tied to its own preset.
                            hours.value = h
                            minutes.value = m
                        }
                    },
                    label = {
                        Text(
                            if (m == 0) "${h}h" else "${h}h${m}",
                            style = MaterialTheme.typography.labelSmall,
                            maxLines = 1,
                            overflow = TextOverflow.Visible
                        )
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

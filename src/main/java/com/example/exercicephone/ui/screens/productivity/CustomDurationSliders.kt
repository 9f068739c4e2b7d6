package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.Primary

/**
 * Sliders de réglage de la durée de travail et de pause pour le mode Custom,
 * empilés dans une Column verticale.
 */
@Composable
internal fun CustomDurationSliders(
    customWorkMinutes: Int,
    onCustomWorkChange: (Int) -> Unit,
    enabled: Boolean,
    customBreakMinutes: Int,
    onCustomBreakChange: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 44.dp, top = 12.dp)
    ) {
        // Durée de travail — label + slider
        Text(
            text = "Durée de travail: $customWorkMinutes min",
            style = MaterialTheme.typography.labelSmall,
            color = DividerDark
        )
        // remember keyed on the callback keeps one lambda across recompositions and rebuilds it
        // only when the callback changes. The Float is rounded to the nearest Int with
        // roundToInt().
        Slider(
            value = customWorkMinutes.toFloat(),
            onValueChange = remember(onCustomWorkChange) {
                { value: Float -> onCustomWorkChange(value.roundToInt()) }
            },
            valueRange = 5f..180f,
            // Pas de 5 minutes entre 5 et 180
            steps = 34,
            enabled = enabled,
            colors = SliderDefaults.colors(
                thumbColor = Primary,
                activeTrackColor = Primary.copy(alpha = 0.7f),
                inactiveTrackColor = DividerDark
            )
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Durée de pause — label + slider
        Text(
            text = "Durée de pause: $customBreakMinutes min",
            style = MaterialTheme.typography.labelSmall,
            color = DividerDark
        )
        // steps counts the stops strictly between the two ends, so 11 gives 12 intervals of 59/12
        // ≈ 4.92 min. A snapped value such as 5.92 therefore reaches onCustomBreakChange as 5. The
        // same enabled flag locks both sliders together.
        Slider(
            value = customBreakMinutes.toFloat(),
            onValueChange = remember(onCustomBreakChange) {
                { value: Float -> onCustomBreakChange(value.toInt()) }
            },
            valueRange = 1f..60f,
            steps = 11,
            enabled = enabled,
            colors = SliderDefaults.colors(
                thumbColor = Primary,
                activeTrackColor = Primary.copy(alpha = 0.7f),
                inactiveTrackColor = DividerDark
            )
        )
    }
}

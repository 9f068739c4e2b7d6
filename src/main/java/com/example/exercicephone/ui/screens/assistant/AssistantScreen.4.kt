package com.example.exercicephone.ui.screens.assistant

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.AIPersonality
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

// State accessors used by the personality configuration dialog.

internal fun personalityConfigDialogLambda46(personality: MutableState<AIPersonality>): AIPersonality {
    // Reads through State so Compose records the read and recomposes the caller when the
    // personality changes.
    return (personality as State<*>).value as AIPersonality
}

/**
 * Assigning value replaces the held personality and triggers recomposition of every reader of this
 * state.
 */
internal fun personalityConfigDialogLambda47(personality: MutableState<AIPersonality>, value: AIPersonality) {
    val thisSetValue = personality
    thisSetValue.value = value
}

private fun personalityConfigDialogLambda49(selectedPreset: MutableState<String>): String {
    return (selectedPreset as State<*>).value as String
}

/**
 * Writes the selected preset name; readers of selectedPreset recompose with the new value.
 */
internal fun personalityConfigDialogLambda50(selectedPreset: MutableState<String>, value: String) {
    val thisSetValue = selectedPreset
    thisSetValue.value = value
}

// Labelled slider over 0..1 with start and end captions and the current value shown as a percentage.
@Composable
private fun PersonalitySlider(
    label: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    startLabel: String,
    endLabel: String
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            color = OnSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.labelMedium
        )
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            valueRange = 0.0f..1.0f,
            steps = 9,
            colors = SliderDefaults.colors(
                thumbColor = Primary,
                activeTrackColor = Primary,
                inactiveTrackColor = SurfaceVariantDark
            )
        )
        // SpaceBetween pins the captions to the two edges and places the percentage between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = startLabel,
                color = OnSurfaceVariant.copy(alpha = 0.6f),
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall
            )
            // toInt truncates rather than rounds, so a value of 0.456 shows as "45%" and 1.0 shows
            // as "100%".
            val s = (100 * value).toInt().toString() + "%"
            Text(
                text = s,
                color = Primary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = endLabel,
                color = OnSurfaceVariant.copy(alpha = 0.6f),
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

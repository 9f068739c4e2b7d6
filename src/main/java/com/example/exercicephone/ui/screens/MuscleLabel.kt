/*
 * Shows a muscle name as 13 sp text styled by whether the name is in the selected set.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/** Rótulo do músculo, em destaque quando selecionado. */
@Composable
internal fun MuscleLabel(
    selectedMuscles: Set<String>,
    muscle: String
) {
    val fontSize = 13.sp
    // Membership is an exact, case-sensitive string match, and weight and color use the same test,
    // so they always change together.
    val fontWeight = if (muscle in selectedMuscles) FontWeight.Medium else FontWeight.Normal
    val color = if (muscle in selectedMuscles) OnBackgroundDark else OnBackgroundVariant
    Text(
        text = muscle,
        fontSize = fontSize,
        fontWeight = fontWeight,
        color = color
    )
}

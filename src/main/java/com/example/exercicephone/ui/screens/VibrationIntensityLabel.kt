/*
 * Draws one intensity option's label as 13 sp text, and compares the selected intensity with this
 * option's value to choose its color and weight.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

class VibrationIntensityLabel(
    private val vibrationIntensity: String,
    private val value: String,
    private val label: String
) {
    // The currently selected intensity is drawn emphasized
    @Composable
    operator fun invoke() = Text(
        text = label,
        color = if (vibrationIntensity == value) OnBackgroundDark else OnBackgroundVariant,
        fontSize = 13.sp,
        fontWeight = if (vibrationIntensity == value) FontWeight.Medium else FontWeight.Normal
    )
}

/*
 * Holds a fixed label string and draws it as full-width, light-weight text in the dark theme's
 * on-background color.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.exercicephone.ui.theme.OnBackgroundDark

internal class PeriodButtonLabel(private val label: String) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            color = OnBackgroundDark,
            fontWeight = FontWeight.Light,
        )
    }
}

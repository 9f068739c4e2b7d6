/*
 * Shows the tip text for one exercise type, centered with 16 dp padding, as a ColumnScope
 * extension that a caller enters with with(...) inside a Column, as BreathingIdleContent does.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class BreathingTipText(private val exerciseType: String) {

    @Composable
    fun ColumnScope.Content() {
        Text(
            text = getBreathingTip(exerciseType),
            modifier = Modifier.padding(16.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

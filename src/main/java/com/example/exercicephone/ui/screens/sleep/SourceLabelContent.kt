/*
 * Shows a small label whose text and color both depend on the data's source string; it is drawn
 * inside the top-bar badge.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.ui.theme.Tertiary

// Badge naming where last night's sleep data came from.
internal class SourceLabelContent(
    private val lastNight: SleepData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = when (lastNight.source) {
                "watch_oppo" -> "OPPO"
                "health_connect" -> "HEALTH"
                else -> "TEST"
            },
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall,
            color = when (lastNight.source) {
                "watch_oppo" -> Secondary
                "health_connect" -> Primary
                else -> Tertiary
            }
        )
    }
}

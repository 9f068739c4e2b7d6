/*
 * Draws a schedule icon, an 8 dp gap and the selected time as text inside a row.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ScheduleTimeLabel(
    private val selectedHour: MutableState<Int>,
    private val selectedMinute: MutableState<Int>
) {
    @Composable
    fun RowScope.Content() {
        Icon(Icons.Default.Schedule, null)
        Spacer(Modifier.width(8.dp))
        // %02d pads each value to two digits, so hour 7 and minute 5 show as 07:05; String.format
        // uses the default locale, and reading both states refreshes the label when either
        // changes.
        Text(String.format("%02d:%02d", selectedHour.value, selectedMinute.value))
    }
}

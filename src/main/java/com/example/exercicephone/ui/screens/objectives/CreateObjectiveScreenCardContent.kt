/*
 * Draws a labelled row of filter chips, one for each string in icons, and keeps the choice in the
 * shared selectedIcon state. A chip shows as selected when its string equals that state's value,
 * and tapping a chip writes its string into the state. The chips read the state during
 * composition, so a tap redraws them with the new selection.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Icon picker shown inside the card: one filter chip per available icon
@Composable
internal fun ColumnScope.CreateObjectiveScreenCardContent(
    icons: List<String>,
    selectedIcon: MutableState<String>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            "Ic\u00f4ne",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Selection is plain string equality: with icons ["a", "b"] and value "b", only the
            // second chip is selected. A value that matches no entry leaves every chip unselected,
            // and duplicate entries light up together.
            icons.forEach { icon ->
                FilterChip(
                    selected = selectedIcon.value == icon,
                    onClick = { selectedIcon.value = icon },
                    label = { Text(icon) }
                )
            }
        }
    }
}

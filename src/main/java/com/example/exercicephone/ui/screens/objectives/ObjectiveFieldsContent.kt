/*
 * Lays out two equal-width text fields for a daily target and its unit, writing each edit back
 * into caller-owned MutableState. The unit field's hint follows the selected objective type and
 * updates when that state changes.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.ObjectiveType

@Composable
fun ObjectiveFieldsContent(targetValue: MutableState<String>, unitValue: MutableState<String>, selectedType: MutableState<ObjectiveType>) {
    Column(modifier = Modifier.padding(16.dp)) {
        // Equal weights split the row in half; bottom alignment keeps the two fields level if
        // their heights differ.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // Non-digit characters are dropped, so typing "12a5" stores "125"; the text can still
            // be empty, so callers must handle that before parsing it.
            OutlinedTextField(
                value = targetValue.value,
                onValueChange = { input -> targetValue.value = input.filter { c -> c.isDigit() } },
                modifier = Modifier.weight(1f),
                label = { Text(text = "Cible quotidienne") }
            )

            // The placeholder is only a visual hint for an empty field; the suffix is never
            // written into unitValue, so an untouched unit stays empty.
            OutlinedTextField(
                value = unitValue.value,
                onValueChange = { newUnit -> unitValue.value = newUnit },
                modifier = Modifier.weight(1f),
                label = { Text(text = "Unité") },
                placeholder = {
                    val suffix = when (selectedType.value) {
                        ObjectiveType.PHYSICAL, ObjectiveType.MENTAL -> "min"
                        ObjectiveType.SLEEP, ObjectiveType.FOCUS -> "heures"
                        ObjectiveType.NUTRITION -> "repas"
                        else -> "fois"
                    }
                    Text(text = suffix)
                }
            )
        }
    }
}

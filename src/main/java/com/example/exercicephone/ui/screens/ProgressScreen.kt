/*
 * Shows the daily objectives from the view model's objectives flow, each with a progress bar, a
 * count and its unit, and offers a row for adding a custom objective. Collecting the flow as state
 * makes the list redraw whenever the view model publishes a change. Creating and deleting only
 * call the view model, so the new list comes back through that same flow. The typed title is local
 * screen state.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Objective
import com.example.exercicephone.data.models.ObjectiveType
import com.example.exercicephone.viewmodel.HealthViewModel

@Composable
fun ProgressScreen(nav: NavController, viewModel: HealthViewModel) {
    // The delegated value is read during composition, so each new emission recomposes the list.
    val objectives by viewModel.objectives.collectAsState()
    // remember keeps the typed text across recompositions but not across configuration changes.
    var newTitle by remember { mutableStateOf("") }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Text("Objectifs quotidiens") }
        items(objectives) { obj ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Column {
                    Text(obj.name)
                    // currentValue is converted to Float first, so the division is not integer
                    // division: 30/100 gives 0.3, and 150/100 gives 1.5, which is clamped to 1.
                    LinearProgressIndicator(progress = (obj.currentValue.toFloat() / obj.targetValue).coerceIn(0f,1f))
                    Text("${obj.currentValue}/${obj.targetValue} ${obj.unit}")
                }
                // Only non-default objectives are deletable
                if (!obj.isDefault) {
                    OutlinedButton(onClick = { viewModel.deleteObjective(obj.id) }) { Text("Supprimer") }
                }
            }
        }
        item {
            Row {
                // The field is controlled: each keystroke writes newTitle, and the recomposition
                // feeds it back as the value.
                OutlinedTextField(value = newTitle, onValueChange = { newTitle = it })
                Button(onClick = {
                    // Blank titles are ignored; a new custom objective targets 100 points
                    if (newTitle.isNotBlank()) {
                        viewModel.createObjective(
                            Objective(
                                name = newTitle,
                                description = "",
                                type = ObjectiveType.CUSTOM,
                                targetValue = 100,
                                currentValue = 0,
                                unit = "points"
                            )
                        )
                        // The field is cleared only after a successful submit, so a blank attempt
                        // leaves the text as it was.
                        newTitle = ""
                    }
                }) { Text("Ajouter") }
            }
        }
    }
}

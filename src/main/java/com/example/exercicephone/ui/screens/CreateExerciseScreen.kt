/*
 * Form for creating or editing an exercise of the user's own. Both route entry points hand
 * ExerciseFormScreen a name. The form looks up a custom exercise with exactly that name and seeds
 * every field from it or from defaults. The header action builds an Exercise from the fields,
 * deletes the old entry when the name has changed, saves, and pops back. Muscle chips come from
 * getUserMuscles, and each selection is kept as a set.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.ExerciseData
import com.example.exercicephone.ui.components.KinosCreateHeaderWithEmoji
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.viewmodel.HealthViewModel

// The "createExercise" route: a new exercise of the user's own.
@Composable
fun CreateExerciseScreen(navController: NavController, viewModel: HealthViewModel) {
    // The Nom field starts empty, so saving stays disabled until a name is typed.
    ExerciseFormScreen(navController, viewModel, "")
}

// The "createExercise/{exerciseName}" route: edits the user's exercise of that name, or starts a
// new one under that name.
@Composable
fun CreateNamedExerciseScreen(navController: NavController, viewModel: HealthViewModel) {
    // A missing exerciseName argument is treated like the plain create route.
    ExerciseFormScreen(navController, viewModel, navController.currentBackStackEntry?.arguments?.getString("exerciseName") ?: "")
}

/**
 * FlowRow is an experimental layout API, hence the opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ExerciseFormScreen(navController: NavController, viewModel: HealthViewModel, exerciseName: String) {
    // Only an exact, case-sensitive name match counts as editing. Any other name opens a new
    // exercise that is prefilled with that name.
    val existing = remember(exerciseName) { viewModel.getCustomExercises().find { it.name == exerciseName } }
    // These field states are not keyed on exerciseName, so they take their seed values only at
    // first composition.
    val name = remember { mutableStateOf(exerciseName) }
    val icon = remember { mutableStateOf(existing?.icon ?: "💪") }
    val category = remember { mutableStateOf(existing?.category ?: "force") }
    // The duration is held as text so the field can be edited freely. It defaults to 30 seconds
    // when there is no existing exercise.
    val duration = remember { mutableStateOf((existing?.duration ?: 30).toString()) }
    val equipment = remember { mutableStateOf(existing?.equipment ?: "Aucun") }
    val technique = remember { mutableStateOf(existing?.technique ?: "") }
    // Muscles are held as sets, so toggling the same muscle twice cannot duplicate it. They become
    // lists again only when saving.
    val musclesTarget = remember { mutableStateOf(existing?.musclesTarget?.toSet() ?: emptySet()) }
    val musclesSecondary = remember { mutableStateOf(existing?.musclesSecondary?.toSet() ?: emptySet()) }
    // The chip names are read once from the user's muscles and are shared by both muscle sections.
    val muscles = remember { viewModel.getUserMuscles().map { it.name } }
    // Recomputed on every recomposition. It needs a non-blank name and a duration that parses to
    // an integer above zero, so "abc", "0" or an empty field disables the save action.
    val isValid = name.value.isNotBlank() && (duration.value.toIntOrNull() ?: 0) > 0

    // On save, the name is trimmed. subCategory and pattern are copied from the existing exercise,
    // or are empty or null for a new one. Every other value comes from the form. The rename check
    // compares against the trimmed name, so adding only spaces does not count as a rename.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            KinosCreateHeaderWithEmoji(
                emoji = icon.value,
                title = if (existing == null) "Nouvel exercice" else "Modifier l'exercice",
                onBackClick = { navController.popBackStack() },
                onActionClick = {
                    // Saved by name: a renamed exercise leaves its old entry.
                    if (existing != null && existing.name != name.value.trim()) viewModel.deleteCustomExercise(existing.name)
                    viewModel.saveCustomExercise(
                        Exercise(
                            name = name.value.trim(),
                            duration = duration.value.toInt(),
                            icon = icon.value,
                            category = category.value,
                            subCategory = existing?.subCategory ?: "",
                            pattern = existing?.pattern,
                            musclesTarget = musclesTarget.value.toList(),
                            musclesSecondary = musclesSecondary.value.toList(),
                            equipment = equipment.value,
                            technique = technique.value
                        )
                    )
                    navController.popBackStack()
                },
                actionEnabled = isValid
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(name.value, { name.value = it }, label = { Text("Nom") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(icon.value, { icon.value = it }, label = { Text("Icône") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // onValueChange here is a DurationInputFilter object that wraps the setter, so edits
            // reach duration only through it.
            OutlinedTextField(
                duration.value,
                DurationInputFilter { duration.value = it },
                label = { Text("Durée (secondes)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            KinosSectionHeader("Catégorie")
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per category from ExerciseData, with a single selection: tapping a chip
                // replaces category. A stored category missing from this list keeps its value but
                // shows no chip as selected.
                ExerciseData.getCategories().forEach { value ->
                    FilterChip(selected = category.value == value, onClick = { category.value = value }, label = { Text(value) })
                }
            }
            KinosSectionHeader("Muscles ciblés")
            // The target and secondary sections share the muscle names but keep separate selection
            // states, so one muscle can be in both.
            MuscleChips(muscles, musclesTarget, SelectedMusclesTargetToggle(musclesTarget))
            KinosSectionHeader("Muscles secondaires")
            MuscleChips(muscles, musclesSecondary, SelectedMusclesSecondaryToggle(musclesSecondary))
            OutlinedTextField(equipment.value, { equipment.value = it }, label = { Text("Matériel") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(technique.value, { technique.value = it }, label = { Text("Technique") }, modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * FlowRow is experimental, hence the opt-in here too.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MuscleChips(muscles: List<String>, selected: MutableState<Set<String>>, onMuscleToggle: (String) -> Unit) {
    // A chip counts as selected when its muscle is in the current set. Taps go through a
    // MuscleToggleAction built for that muscle.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        muscles.forEach { muscle ->
            FilterChip(
                selected = muscle in selected.value,
                onClick = MuscleToggleAction(onMuscleToggle, muscle),
                label = { MuscleLabel(selected.value, muscle) }
            )
        }
    }
}

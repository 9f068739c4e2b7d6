/*
 * Provides the objective creation form, reached with or without a domain argument, and the
 * objective detail screen. Both creation entry points share ObjectiveForm. It keeps every field in
 * remembered MutableState, hands those states to ObjectiveFormContent to build the list, and
 * creates an Objective only when the header action is pressed. The field composables below write
 * user input straight into the MutableState objects they are given. ObjectiveScreen reads
 * objectives from the view model's flow and sends progress and deletion back through the view
 * model, redrawing when the flow emits.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Objective
import com.example.exercicephone.data.models.ObjectiveFrequency
import com.example.exercicephone.data.models.ObjectiveType
import com.example.exercicephone.ui.components.KinosCreateHeader
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.viewmodel.HealthViewModel
import java.util.Date

/**
 * The first entry is the icon selected when the form opens.
 */
private val objectiveIcons = listOf("🎯", "💪", "🧠", "😴", "🥗", "⭐")

@Composable
fun CreateObjectiveScreen(viewModel: HealthViewModel, navController: NavController) {
    // A null domain means no argument, so the category starts as CUSTOM.
    ObjectiveForm(viewModel, navController, null)
}

@Composable
fun CreateDomainObjectiveScreen(viewModel: HealthViewModel, navController: NavController) {
    // Reads the "domain" argument of the current back stack entry. A missing entry or argument
    // gives null, which produces the same form as CreateObjectiveScreen.
    ObjectiveForm(viewModel, navController, navController.currentBackStackEntry?.arguments?.getString("domain"))
}

/** The objective form; with a domain, the category is the domain's own. */
@Composable
private fun ObjectiveForm(viewModel: HealthViewModel, navController: NavController, domain: String?) {
    val selectedIcon = remember { mutableStateOf(objectiveIcons.first()) }
    val name = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    // Compares constant names case-insensitively, so a lower-case argument still matches an
    // upper-case constant. No match, or a null domain, gives null.
    val domainType = ObjectiveType.values().find { it.name.equals(domain, ignoreCase = true) }
    // remember has no key, so this is only the first value: later changes to the argument do not
    // reset the user's selection.
    val selectedType = remember { mutableStateOf(domainType ?: ObjectiveType.CUSTOM) }
    val targetValue = remember { mutableStateOf("") }
    val unit = remember { mutableStateOf("") }
    val frequency = remember { mutableStateOf(ObjectiveFrequency.WEEKLY) }
    val hasDeadline = remember { mutableStateOf(false) }
    // The deadline offset starts at 30 days, inside the slider's 1 to 365 range.
    val deadlineDays = remember { mutableStateOf(30) }
    // Empty or non-numeric text gives 0, and a negative number stays negative. Both keep the
    // create action disabled, since it requires target > 0.
    val target = targetValue.value.toIntOrNull() ?: 0

    Column(modifier = Modifier.fillMaxSize()) {
        // The action is enabled only for a non-blank name and a positive target; the text fields
        // are trimmed when the Objective is built. The deadline uses 24L so the product is a Long:
        // 30 days is 2,592,000,000 ms and 365 days is 31,536,000,000 ms, both beyond the Int
        // maximum of 2,147,483,647. After createObjective the form pops itself off the back stack.
        KinosCreateHeader(
            title = "Nouvel objectif",
            onBackClick = { navController.popBackStack() },
            actionEnabled = name.value.isNotBlank() && target > 0,
            onActionClick = {
                viewModel.createObjective(
                    Objective(
                        name = name.value.trim(),
                        description = description.value.trim(),
                        type = selectedType.value,
                        targetValue = target,
                        unit = unit.value.trim(),
                        deadline = if (hasDeadline.value) Date(System.currentTimeMillis() + deadlineDays.value * 24L * 60 * 60 * 1000) else null,
                        frequency = frequency.value,
                        icon = selectedIcon.value
                    )
                )
                navController.popBackStack()
            }
        )
        // Each state object is passed itself, not its value, so the items ObjectiveFormContent
        // builds can both read and write it. The domain is passed along too.
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = ObjectiveFormContent(
                objectiveIcons, selectedIcon, name, description, domain, selectedType,
                targetValue, unit, frequency, hasDeadline, deadlineDays
            )
        )
    }
}

@Composable
internal fun ObjectiveNameFields(nameState: MutableState<String>, descriptionState: MutableState<String>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // remember has no key, so this change handler keeps the first nameState it was built
            // with. A different state passed on a later composition would not receive the writes;
            // the same holds for the description handler below.
            OutlinedTextField(
                value = nameState.value,
                onValueChange = remember { CreateObjectiveScreenNameChange(nameState) },
                label = { Text("Nom") },
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = descriptionState.value,
                onValueChange = remember { CreateObjectiveScreenDescriptionChange(descriptionState) },
                label = { Text("Description") },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
internal fun ObjectiveTargetFields(targetValueState: MutableState<String>, unitState: MutableState<String>, selectedTypeState: MutableState<ObjectiveType>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        ObjectiveFieldsContent(targetValueState, unitState, selectedTypeState)
    }
}

@Composable
internal fun ObjectiveFrequencyField(frequencyState: MutableState<ObjectiveFrequency>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Fréquence", style = MaterialTheme.typography.labelMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip is shown per enum constant, in declaration order. A chip is selected
                // when it equals the state, and tapping it stores that constant.
                ObjectiveFrequency.values().forEach { frequency ->
                    FilterChip(
                        selected = frequencyState.value == frequency,
                        onClick = { frequencyState.value = frequency },
                        label = {
                            Text(
                                when (frequency) {
                                    // The when is an expression over every constant, so adding a
                                    // frequency will not compile until it gets a label here.
                                    ObjectiveFrequency.DAILY -> "Quotidien"
                                    ObjectiveFrequency.WEEKLY -> "Hebdomadaire"
                                    ObjectiveFrequency.MONTHLY -> "Mensuel"
                                    ObjectiveFrequency.YEARLY -> "Annuel"
                                }
                            )
                        }
                    )
                }
            }
        }
    }
}

@Composable
internal fun DeadlineDaysField(deadlineDaysState: MutableState<Int>) {
    Column {
        Text("Dans ${deadlineDaysState.value} jours", style = MaterialTheme.typography.bodyMedium)
        // The slider shows the stored Int as a float. onValueChange truncates, so 29.9 stores 29,
        // and the range keeps the value between 1 and 365 days.
        Slider(
            value = deadlineDaysState.value.toFloat(),
            onValueChange = { deadlineDaysState.value = it.toInt() },
            valueRange = 1f..365f
        )
    }
}

/** Un objectif: sa progression, et de quoi l'avancer ou le supprimer. */
@Composable
fun ObjectiveScreen(navController: NavController, viewModel: HealthViewModel) {
    val objectiveId = navController.currentBackStackEntry?.arguments?.getString("objectiveId")
    val objectives by viewModel.objectives.collectAsState()
    // The lookup is redone on every emission of objectives, so progress changes appear once the
    // view model publishes the updated list.
    val objective = objectives.find { it.id == objectiveId }
    Column(modifier = Modifier.fillMaxSize()) {
        // Default objectives get a null action, so they cannot be deleted here. For any other
        // objective the action deletes it by id, then leaves the screen.
        KinosDetailHeader(
            title = objective?.name ?: "Objectif",
            onBackClick = { navController.popBackStack() },
            onActionClick = objective?.takeIf { !it.isDefault }?.let { { viewModel.deleteObjective(it.id); navController.popBackStack() } },
            actionIcon = Icons.Outlined.Delete,
            actionContentDescription = "Supprimer"
        )
        // With no matching objective only the message is shown. return@Column leaves the column
        // lambda, so nothing below runs, and objective is smart-cast to non-null after this check.
        if (objective == null) {
            Text("Objectif introuvable", modifier = Modifier.padding(16.dp))
            return@Column
        }
        // The ratio is computed as a Float and clamped: current 3 of target 4 gives 0.75, and 6 of
        // 4 gives 1.0. A target of 0 or less gives 0 instead of dividing by zero.
        val progress = if (objective.targetValue > 0) (objective.currentValue.toFloat() / objective.targetValue).coerceIn(0f, 1f) else 0f
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Card(modifier = Modifier.fillMaxWidth()) {
                ObjectiveDetailCardContent(objective, progress)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The button is disabled at 0 and the new value is also clamped with
                // coerceAtLeast(0), so this button never makes progress negative.
                OutlinedButton(
                    onClick = { viewModel.updateObjectiveProgress(objective.id, (objective.currentValue - 1).coerceAtLeast(0)) },
                    enabled = objective.currentValue > 0
                ) { Text("- 1") }
                // There is no upper bound: the current value can pass the target, while the
                // progress bar stays at 1 because of the clamp above.
                OutlinedButton(onClick = { viewModel.updateObjectiveProgress(objective.id, objective.currentValue + 1) }) { Text("+ 1") }
            }
        }
    }
}

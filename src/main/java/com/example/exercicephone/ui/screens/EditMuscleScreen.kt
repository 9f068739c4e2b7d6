package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.MuscleState
import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.ui.components.KinosCreateHeader
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The "createMuscle" route.
@Composable
fun CreateMuscleScreen(navController: NavController, viewModel: HealthViewModel) {
    MuscleFormScreen(navController, viewModel, null)
}

// The "editMuscle/{muscleName}" route.
@Composable
fun EditMuscleScreen(navController: NavController, viewModel: HealthViewModel) {
    val muscleName = navController.currentBackStackEntry?.arguments?.getString("muscleName") ?: ""
    val muscle = remember(muscleName) { viewModel.getUserMuscleByName(muscleName) }
    if (muscle == null) {
        Text("Muscle introuvable")
        return
    }
    MuscleFormScreen(navController, viewModel, muscle)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MuscleFormScreen(navController: NavController, viewModel: HealthViewModel, muscle: UserMuscle?) {
    val isCreating = muscle == null
    val muscleDelegate = remember { mutableStateOf(muscle ?: UserMuscle(name = "", isCustom = true)) }
    val nameDelegate = remember { mutableStateOf(muscleDelegate.value.name) }
    val groupDelegate = remember { mutableStateOf(muscleDelegate.value.group) }
    val stateDelegate = remember { mutableStateOf(muscleDelegate.value.state) }
    val strengthDelegate = remember { mutableFloatStateOf(muscleDelegate.value.strength.toFloat()) }
    val flexibilityDelegate = remember { mutableFloatStateOf(muscleDelegate.value.flexibility.toFloat()) }
    val notesDelegate = remember { mutableStateOf(muscleDelegate.value.notes) }
    val lastInjuryDateDelegate = remember { mutableStateOf<Date?>(muscleDelegate.value.lastInjuryDate) }
    val isValid = nameDelegate.value.isNotBlank()
    val onDateChange = EditMuscleScreenInjuryDateChange(lastInjuryDateDelegate)

    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            KinosCreateHeader(
                title = if (isCreating) "Nouveau muscle" else muscleDelegate.value.name,
                onBackClick = EditMuscleScreenBackAction(navController),
                onActionClick = EditMuscleScreenSaveAction(
                    isValid, isCreating, viewModel, navController, muscleDelegate, nameDelegate, groupDelegate,
                    stateDelegate, strengthDelegate, flexibilityDelegate, notesDelegate, lastInjuryDateDelegate
                ),
                actionEnabled = isValid
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Name and group are set at creation only; the save action keeps them afterwards.
            if (isCreating) {
                OutlinedTextField(nameDelegate.value, EditMuscleScreenNameChange(nameDelegate), label = { Text("Nom") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(groupDelegate.value, EditMuscleScreenGroupChange(groupDelegate), label = { Text("Groupe") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            } else {
                Text(groupDelegate.value, color = OnBackgroundDark)
            }
            KinosSectionHeader("État")
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MuscleState.values().forEach { state ->
                    FilterChip(
                        selected = stateDelegate.value == state,
                        onClick = StateSectionSelectAction(EditMuscleScreenStateChange(stateDelegate), state),
                        label = { Text("${state.emoji} ${state.label}") }
                    )
                }
            }
            KinosSectionHeader("Force : ${strengthDelegate.floatValue.toInt()}/10")
            Slider(strengthDelegate.floatValue, EditMuscleScreenStrengthChange(strengthDelegate), valueRange = 1f..10f, steps = 8)
            KinosSectionHeader("Souplesse : ${flexibilityDelegate.floatValue.toInt()}/10")
            Slider(flexibilityDelegate.floatValue, EditMuscleScreenFlexibilityChange(flexibilityDelegate), valueRange = 1f..10f, steps = 8)
            KinosSectionHeader("Dernière blessure")
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    lastInjuryDateDelegate.value?.let { SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(it) } ?: "Aucune",
                    color = OnBackgroundDark,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = InjuryHistoryTodayAction(onDateChange)) { Text("Aujourd'hui") }
                TextButton(onClick = InjuryHistoryClearDateAction(onDateChange)) { Text("Effacer") }
            }
            OutlinedTextField(notesDelegate.value, EditMuscleScreenNotesChange(notesDelegate), label = { Text("Notes") }, modifier = Modifier.fillMaxWidth())
            if (!isCreating) {
                TextButton(onClick = EditMuscleScreenDeleteAction(viewModel, navController, muscleDelegate)) {
                    Text("Supprimer", color = ErrorDark)
                }
            }
        }
    }
}

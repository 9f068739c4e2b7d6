/*
 * Shows one form that either creates a new project or edits an existing one, then saves it through
 * the view model and leaves the screen. CreateProjectScreen passes no project and
 * EditProjectScreen passes the one found for the route's id. ProjectFormScreen holds every field
 * in its own MutableState and seeds each field from that project or from a default. It hands those
 * states to the header's save action and to the picker and field actions. saveProject checks the
 * trimmed name, merges the fields into a Project with weekly hours turned into minutes, calls
 * update or create, and pops the back stack.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.components.KinosCreateHeader
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * The emoji palette. Its first entry is the emoji a new project starts with, and the picker grid
 * shows all twelve entries.
 */
private val projectEmojis = listOf("📁", "💻", "📚", "✍️", "🎨", "🎵", "🔬", "📈", "🏗️", "🧠", "🚀", "🎯")
/**
 * These are packed ARGB values with full alpha, passed to Color(Long) for drawing and stored as
 * they are in Project.color. The first value is the default for a new project.
 */
private val projectColors = listOf(0xFF4CAF50, 0xFF64B5F6, 0xFFFFB74D, 0xFFE57373, 0xFFBA68C8, 0xFF4DB6AC)

@Composable
fun CreateProjectScreen(navController: NavController, viewModel: HealthViewModel) {
    // Passing a null project puts the shared form in create mode.
    ProjectFormScreen(navController, viewModel, null)
}

@Composable
fun EditProjectScreen(navController: NavController, viewModel: HealthViewModel) {
    // The route's projectId is read whatever type the graph declares it with.
    val projectId = navController.currentBackStackEntry?.arguments?.get("projectId")?.toString()
    // If the route has no id, or getProject finds nothing for it, the form receives null and opens
    // in create mode with empty fields.
    ProjectFormScreen(navController, viewModel, projectId?.let { viewModel.getProject(it) })
}

/** Validates the name, then creates or updates the project and leaves the screen. */
internal fun saveProject(
    existingProject: Project?,
    isEditing: Boolean,
    viewModel: HealthViewModel,
    navController: NavController,
    nameState: MutableState<String>,
    nameErrorState: MutableState<Boolean>,
    selectedEmojiState: MutableState<String>,
    selectedColorState: MutableState<Long>,
    descriptionState: MutableState<String>,
    weeklyGoalHoursState: MutableState<Int>,
) {
    // The name is trimmed, so a name made only of spaces counts as empty. In that case the error
    // flag is set and the method returns before anything is saved or popped, which leaves the user
    // on the form.
    val name = nameState.value.trim()
    if (name.isEmpty()) {
        nameErrorState.value = true
        return
    }
    // When editing, copying the existing project keeps its id and every field this form does not
    // touch. A new project instead gets Project's defaults for those fields.
    val base = if (isEditing && existingProject != null) existingProject else Project(name = name)
    val project = base.copy(
        name = name,
        emoji = selectedEmojiState.value,
        color = selectedColorState.value,
        description = descriptionState.value.trim(),
        weeklyGoalMinutes = weeklyGoalHoursState.value * 60
    )
    // The same edit condition as the base choice decides between updating the existing record and
    // creating a new one.
    if (isEditing && existingProject != null) viewModel.updateProject(project) else viewModel.createProject(project)
    // The back stack is popped only after a successful save, because a blank name returns earlier.
    navController.popBackStack()
}

@Composable
internal fun EmojiOption(emoji: String, isSelected: Boolean, onClick: () -> Unit) {
    // The emoji sits in a 44 dp circle that takes a translucent Primary fill when it is selected,
    // and the whole circle can be tapped.
    Box(
        modifier = Modifier
            .size(44.dp)
            .background(if (isSelected) Primary.copy(alpha = 0.2f) else Color.Transparent, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(emoji, fontSize = 22.sp)
    }
}

@Composable
private fun ProjectFormScreen(navController: NavController, viewModel: HealthViewModel, existingProject: Project?) {
    val isEditing = existingProject != null
    // These remember blocks have no keys, so the existing project is read only on first
    // composition. Later changes to that project do not overwrite what the user has typed.
    val name = remember { mutableStateOf(existingProject?.name ?: "") }
    val nameError = remember { mutableStateOf(false) }
    val emoji = remember { mutableStateOf(existingProject?.emoji ?: projectEmojis.first()) }
    val color = remember { mutableStateOf(existingProject?.color ?: projectColors.first()) }
    val description = remember { mutableStateOf(existingProject?.description ?: "") }
    // With no project the default is 600 minutes, which shows as 10 h. Integer division drops
    // leftover minutes, so 90 minutes shows as 1 h.
    val weeklyGoalHours = remember { mutableStateOf((existingProject?.weeklyGoalMinutes ?: 600) / 60) }
    val showEmojiPicker = remember { mutableStateOf(false) }
    val showColorPicker = remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize()) {
        // The header's action receives every field state together with the edit flag, so it can
        // read the current form values when it is tapped.
        KinosCreateHeader(
            title = if (isEditing) "Modifier le projet" else "Nouveau projet",
            onBackClick = { navController.popBackStack() },
            onActionClick = SaveProjectAction(
                existingProject, isEditing, viewModel, navController,
                name, nameError, emoji, color, description, weeklyGoalHours
            )
        )
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The chosen emoji is always shown as selected. Tapping it, or tapping the colour
                // dot next to it, builds an action over the matching picker flag.
                EmojiOption(emoji.value, true, ToggleEmojiPickerAction(showEmojiPicker))
                Box(
                    Modifier.size(32.dp).background(Color(color.value), CircleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.3f), CircleShape)
                        .clickable(onClick = ToggleColorPickerAction(showColorPicker))
                )
            }
            // The grid is composed only while its flag is true. The selection action receives both
            // the emoji state and that flag.
            if (showEmojiPicker.value) {
                val itemContent = EmojiItemContent(projectEmojis, emoji.value, OnEmojiSelectedAction(emoji, showEmojiPicker))
                // Six fixed columns lay the twelve emojis out in two rows inside a 100 dp high
                // grid.
                LazyVerticalGrid(columns = GridCells.Fixed(6), modifier = Modifier.height(100.dp)) {
                    // Items are created by index, and the prepared content is given the grid's
                    // item scope along with that index.
                    items(projectEmojis.size) { index -> itemContent(this, index) }
                }
            }
            if (showColorPicker.value) {
                val onColorSelected = OnColorSelectedAction(color, showColorPicker)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each swatch hands its own colour, wrapped in Color, to the selection action.
                    projectColors.forEach { c ->
                        Box(Modifier.size(32.dp).background(Color(c), CircleShape).clickable { onColorSelected(Color(c)) })
                    }
                }
            }
            // The error outline and the "required" hint follow nameError, which saveProject sets
            // to true. The name-change action also receives that error state.
            OutlinedTextField(
                value = name.value,
                onValueChange = OnNameChangedAction(name, nameError),
                label = { Text("Nom du projet") },
                isError = nameError.value,
                supportingText = if (nameError.value) { { Text("Le nom est requis", color = ErrorDark) } } else null,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = description.value,
                onValueChange = OnDescriptionChangedAction(description),
                label = { Text("Description") },
                modifier = Modifier.fillMaxWidth()
            )
            Text("Objectif hebdomadaire : ${weeklyGoalHours.value} h", style = MaterialTheme.typography.bodyMedium)
            val onGoalChange = OnWeeklyGoalHoursChangedAction(weeklyGoalHours)
            // The slider runs continuously from 1 to 40, and toInt truncates its value, so 12.7 is
            // stored as 12 h.
            Slider(
                value = weeklyGoalHours.value.toFloat(),
                onValueChange = { onGoalChange(it.toInt()) },
                valueRange = 1f..40f
            )
            // The delete button exists only in edit mode. The action receives the loaded project,
            // the view model and the navigator.
            if (isEditing) {
                OutlinedButton(onClick = DeleteProjectAction(existingProject, viewModel, navController)) {
                    Text("Supprimer le projet", color = ErrorDark)
                }
            }
        }
    }
}

package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

// Met à jour le texte saisi de la tâche
private fun TaskDialogTextChange(taskText: MutableState<String>): (String) -> Unit {
    // Each edit replaces the whole stored text with the field's new value.
    return { taskText.value = it }
}

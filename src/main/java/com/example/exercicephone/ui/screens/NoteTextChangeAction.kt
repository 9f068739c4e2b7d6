package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

// Action de mise à jour du texte de la note
internal fun noteTextChangeAction(noteTextState: MutableState<String>): (String) -> Unit = {
    noteTextState.value = it
}

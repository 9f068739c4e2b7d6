package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

// Action de bascule du mode zen
internal fun toggleZenModeAction(isZenModeState: MutableState<Boolean>): () -> Unit = {
    isZenModeState.value = !isZenModeState.value
}

package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Flips whether the full app list is shown.
 */
internal fun showAllAppsToggle(showAllAppsState: MutableState<Boolean>): () -> Unit = {
    showAllAppsState.value = !showAllAppsState.value
}

/*
 * Shows an icon button that toggles whether the API key is readable. The click handler flips the
 * shared showKey state, and the icon reads the same state. Each click therefore swaps both the
 * icon and its label.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ApiKeyDialogVisibilityToggle(showKey: MutableState<Boolean>) {
    // Remembered so the same handler object is kept across recompositions.
    val onVisibilityClick = remember { ApiKeyDialogKeyToggleClick(showKey) }

    IconButton(onClick = onVisibilityClick) {
        ApiKeyDialogVisibilityIcon(showKey)
    }
}

/** Flips whether the key is shown in clear. */
private class ApiKeyDialogKeyToggleClick(private val showKey: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showKey.value = !showKey.value
    }
}

@Composable
private fun ApiKeyDialogVisibilityIcon(showKey: MutableState<Boolean>) {
    // A crossed eye with Masquer appears while the key is shown; an open eye with Afficher appears
    // while it is hidden.
    Icon(
        if (showKey.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = if (showKey.value) "Masquer" else "Afficher"
    )
}

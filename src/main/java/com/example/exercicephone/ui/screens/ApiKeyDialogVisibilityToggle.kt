package com.example.exercicephone.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class ApiKeyDialogVisibilityToggle(
    private val showKey: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Without keys, remember keeps the handler built on first composition, so it stays bound
        // to that showKey.
        val onVisibilityClick = remember { ApiKeyDialogKeyToggleClick(showKey) }

        IconButton(onClick = onVisibilityClick) {
            ApiKeyDialogVisibilityIcon(showKey)
        }
    }
}

/*
 * Shows the save state as a small spinner while isSaving is true, and otherwise as a check icon
 * whose tint shows whether there is text worth saving. Both MutableStates are only read here, so a
 * change made elsewhere to either one recomposes this indicator.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.SuccessDark

/**
 * Indicateur de sauvegarde
 */
internal class SaveIndicator(
    private val isSaving: MutableState<Boolean>,
    private val journalText: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // While saving, the spinner fully replaces the icon, so the check reappears only once
        // isSaving returns to false.
        if (isSaving.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = OnSurfaceVariant,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Sauvegarder",
                modifier = Modifier.size(24.dp),
                tint = if (journalText.value.isNotBlank()) SuccessDark else OnSurfaceVariant.copy(alpha = 0.3f)
            )
        }
    }
}

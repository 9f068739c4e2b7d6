/*
 * Draws the save button's icon from the two shared quick-note states. While a save is running it
 * shows a small spinner. Otherwise it shows a check mark whose colour shows whether there is text
 * worth saving.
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

@Composable
fun QuickNoteSaveIcon(isSaving: MutableState<Boolean>, noteText: MutableState<String>) {
    // isSaving is set true by the save action and false again after its pause, so the spinner
    // covers that 300 ms window.
    if (isSaving.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = OnSurfaceVariant, strokeWidth = 2.dp)
    } else {
        // Text that is only whitespace counts as empty here, matching the save action's blank
        // check, so the faded check means pressing save would do nothing.
        Icon(Icons.Default.Check, contentDescription = "Sauvegarder", modifier = Modifier.size(24.dp),
            tint = if (noteText.value.isNotBlank()) SuccessDark else OnSurfaceVariant.copy(alpha = 0.3f))
    }
}

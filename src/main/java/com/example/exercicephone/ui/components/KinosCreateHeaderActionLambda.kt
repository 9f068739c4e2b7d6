package com.example.exercicephone.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary

// TextButton content: the action label, dimmed while the action is disabled
private fun KinosCreateHeaderActionLambda(
    actionText: String,
    actionEnabled: Boolean
): @Composable RowScope.() -> Unit = {
    Text(
        text = actionText,
        color = if (actionEnabled) Primary else OnSurfaceVariant.copy(alpha = 0.5f),
        fontWeight = FontWeight.Medium
    )
}

/*
 * Centred title text that shows the project name in a light style at 70% alpha. It is written as
 * an extension on AnimatedVisibilityScope so it can be invoked inside an animated-visibility
 * content block, but the body never uses that scope.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

internal class ProjectNameTitle(private val projectName: String) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Text(
            text = projectName,
            style = MaterialTheme.typography.titleMedium,
            color = SoftWhite.copy(alpha = 0.7f),
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center
        )
    }
}

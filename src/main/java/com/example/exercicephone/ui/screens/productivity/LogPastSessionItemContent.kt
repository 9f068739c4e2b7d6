/*
 * Draws one entry of a lazy project list as a clickable card, taking the project at the given
 * index from items. Clicks go to LogPastSessionCardClick, which receives the project and both
 * shared states. The card is highlighted when selectedProjectState holds a project with the same
 * id. The icon circle and the icon tint both take their color from project.color.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

internal class LogPastSessionItemContent(
    private val items: List<Any?>,
    private val selectedProjectState: MutableState<Project?>,
    private val showProjectPickerState: MutableState<Boolean>,
) {
    /**
     * Called once per lazy item with its index, which must be within items or the list lookup
     * throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast is unchecked, so every entry in items must be a Project; any other value throws
        // ClassCastException.
        val project = items[index] as Project
        // This state is read during composition, so changing the selected project recomposes this
        // item and updates its highlight.
        val selected = selectedProjectState.value
        Card(
            modifier = Modifier.fillMaxWidth(),
            onClick = LogPastSessionCardClick(project, selectedProjectState, showProjectPickerState),
            colors = CardDefaults.cardColors(
                containerColor = if (selected?.id == project.id) {
                    Primary.copy(alpha = 0.2f)
                } else {
                    SurfaceVariantDark
                },
            ),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // This is a 32dp circle filled with the project color at 20% alpha, behind a 16dp
                // icon drawn at full alpha.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(Color(project.color).copy(alpha = 0.2f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon has no content description because the project name in the Text
                    // beside it carries the meaning.
                    Icon(
                        imageVector = Icons.Outlined.FolderOpen,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(project.color),
                    )
                }
                Text(
                    text = project.name,
                    style = MaterialTheme.typography.bodyLarge,
                    color = OnBackgroundDark,
                    fontWeight = FontWeight.Light,
                )
            }
        }
    }
}

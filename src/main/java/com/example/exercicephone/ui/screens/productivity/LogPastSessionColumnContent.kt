/*
 * Renders the inside of the project-selection card used when logging a past session: a small
 * label, then a row showing either the chosen project's colored folder badge and name, or a
 * prompt, with a down-arrow at the far end. It only reads the shared state. Nothing here writes a
 * project into it or handles taps.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material.icons.outlined.KeyboardArrowDown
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
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/**
 * Contenu de la carte de sélection du projet pour la saisie de session passée.
 * Affiche le projet sélectionné, ou une invite si aucun n'est choisi.
 */
@Composable
fun ColumnScope.LogPastSessionColumnContent(
    selectedProject: MutableState<Project?>
) {
    Column(
        Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("PROJET", color = OnBackgroundVariant, letterSpacing = 1.5.sp, style = MaterialTheme.typography.labelSmall)
        // Reading value during composition subscribes this composable to the state, so assigning a
        // project elsewhere recomposes the card. The local copy also lets the null check below
        // smart-cast.
        val project = selectedProject.value
        // SpaceBetween pins the arrow to the right edge whichever branch fills the left side.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            if (project != null) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The badge is a 32dp circle filled with the project's color at 20% alpha,
                    // behind a 16dp icon in the same color at full strength, so each project keeps
                    // its hue in both layers.
                    Box(Modifier.size(32.dp).background(Color(project.color).copy(alpha = 0.2f), CircleShape), contentAlignment = Alignment.Center) {
                        Icon(Icons.Outlined.FolderOpen, null, Modifier.size(16.dp), tint = Color(project.color))
                    }
                    Text(project.name, color = OnBackgroundDark, fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodyLarge)
                }
            } else {
                // Shown while the state is null, for example before any project has been chosen.
                Text("Sélectionner un projet", color = OnBackgroundVariant, fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodyLarge)
            }
            // The arrow appears in both states and has a null content description, so
            // accessibility services treat it as decorative.
            Icon(Icons.Outlined.KeyboardArrowDown, null, tint = OnBackgroundVariant)
        }
    }
}

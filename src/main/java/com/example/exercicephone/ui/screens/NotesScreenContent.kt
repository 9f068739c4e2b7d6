/*
 * Renders a three-row editor for a note's metadata: a category choice, a tag list with an entry
 * for adding a tag, and an optional linked project. All state lives in the MutableState holders
 * the caller passes in, so every click writes straight into those holders and the caller sees the
 * change; nothing is kept locally. Each row puts a fixed 70dp label to the left of its control so
 * the controls line up. The project row pairs a chip that toggles a dropdown with a clear button
 * shown only while a project is set.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.data.models.NoteCategory
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Reading each holder's value during composition subscribes this composable, so writes from these
 * handlers or from the caller cause it to recompose.
 */
@Composable
internal fun NotesScreenContent(
    selectedCategory: MutableState<NoteCategory>,
    tags: MutableState<List<String>>,
    newTag: MutableState<String>,
    showProjectDropdown: MutableState<Boolean>,
    relatedProject: MutableState<String?>,
    availableProjects: MutableState<List<String>>
) {
    Column(
        modifier = Modifier
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "Catégorie",
                color = OnSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                modifier = Modifier.width(70.dp)
            )
            // weight(1f) gives the chip strip whatever width is left after the 70dp label and the
            // 8dp gap, and the strip scrolls sideways when the categories don't fit.
            LazyRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // One chip per enum constant, in declaration order, labelled with the constant's
                // name; only the chip equal to the current value is shown selected, and tapping
                // the selected chip reassigns the same value, so it stays selected.
                items(NoteCategory.values().toList()) { category ->
                    FilterChip(
                        selected = selectedCategory.value == category,
                        onClick = { selectedCategory.value = category },
                        label = { Text(category.name, fontSize = 11.sp) },
                        modifier = Modifier.height(28.dp)
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "Tags",
                color = OnSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                modifier = Modifier.width(70.dp)
            )
            LazyRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Items are addressed by index into the list read at composition time. Each item
                // calls NotesScreenTagItemContent with the list and its holder, then invokes the
                // result with the row's item scope and the index. With no keys given, items are
                // identified only by position.
                items(tags.value.size) { index -> NotesScreenTagItemContent(tags.value, tags)(this, index) }
                // Always appended after the tags, so the new-tag entry appears even when the list
                // is empty.
                item { NewTagItemContent(newTag, tags)(this) }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "Projet",
                color = OnSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                modifier = Modifier.width(70.dp)
            )
            Box(contentAlignment = Alignment.TopStart) {
                // Clicking flips the flag, so a second tap closes an open menu; the label falls
                // back to "Aucun projet" while no project is set.
                AssistChip(
                    onClick = { showProjectDropdown.value = !showProjectDropdown.value },
                    label = {
                        Text(relatedProject.value ?: "Aucun projet", fontSize = 11.sp, maxLines = 1)
                    },
                    modifier = Modifier.height(28.dp)
                )
                // Sits in the same Box as the chip so the menu opens at the chip; a dismiss sets
                // the flag to false instead of toggling it.
                DropdownMenu(
                    expanded = showProjectDropdown.value,
                    onDismissRequest = { showProjectDropdown.value = false }
                ) {
                    // Choosing an item stores its name and closes the menu; an empty list gives an
                    // empty menu.
                    availableProjects.value.forEach { project ->
                        DropdownMenuItem(text = { Text(project) }, onClick = {
                            relatedProject.value = project
                            showProjectDropdown.value = false
                        })
                    }
                }
            }
            // The clear button exists only while a project is set; clicking it sets the value to
            // null, which removes the button on the next recomposition and brings back the
            // fallback label.
            if (relatedProject.value != null) {
                IconButton(onClick = { relatedProject.value = null }, modifier = Modifier.size(24.dp)) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = OnSurfaceVariant, modifier = Modifier.size(14.dp))
                }
            }
        }
    }
}

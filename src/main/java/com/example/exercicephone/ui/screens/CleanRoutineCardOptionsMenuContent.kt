/*
 * Fills an options dropdown with three entries. Each click handler is a small callable object that
 * works on the caller's two boolean states: launch and edit hide the menu and then run the
 * caller's callback, while delete only swaps menu visibility for dialog visibility.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Items of a routine card's options menu: launch, edit, then delete after a divider.
@Composable
internal fun ColumnScope.CleanRoutineCardOptionsMenuContent(
  onLaunch: () -> Unit,
  onEdit: () -> Unit,
  showOptionsMenu: MutableState<Boolean>,
  showDeleteDialog: MutableState<Boolean>,
) {
  // Keyed on onLaunch, so the handler is rebuilt only when a new callback arrives; a different
  // state object passed later would not refresh it.
  DropdownMenuItem(
    text = { Text("Lancer") },
    onClick = remember(onLaunch) { LaunchAndCloseOptionsMenu(onLaunch, showOptionsMenu) },
    leadingIcon = { Icon(Icons.Outlined.PlayArrow, contentDescription = null) },
  )
  DropdownMenuItem(
    text = { Text("Modifier") },
    onClick = remember(onEdit) { EditAndCloseOptionsMenu(onEdit, showOptionsMenu) },
    leadingIcon = { Icon(Icons.Outlined.Edit, contentDescription = null) },
  )
  HorizontalDivider()
  // Remembered with no key, so this handler keeps the first two state objects it received while
  // the item stays composed.
  DropdownMenuItem(
    text = { Text("Supprimer") },
    onClick = remember { ShowDeleteDialogFromMenu(showOptionsMenu, showDeleteDialog) },
    leadingIcon = { Icon(Icons.Outlined.Delete, contentDescription = null) },
  )
}

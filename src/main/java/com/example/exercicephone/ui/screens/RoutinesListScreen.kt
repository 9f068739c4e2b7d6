/*
 * Builds the routine list from a snapshot of the view model's routines that is held in remembered
 * state, together with two menu flags and the filter and sort keys. Each composition filters and
 * then sorts that snapshot, so the shown list is derived again whenever a key changes. The header
 * opens the menus, and the menu content writes the keys back. Each card gets its own launch, edit
 * and delete callbacks. Deleting a routine is the one path that reads the routines from the view
 * model again.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.Routine
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * All routines, filtered by domain or schedule and sorted by the menu's key; a card starts the
 * routine's timer, its menu edits or deletes it.
 */
@Composable
fun RoutinesListScreen(navController: NavController, viewModel: HealthViewModel) {
    // Both menu flags are handed to the header, which opens the menus, and to the dropdowns, which
    // close them, so all three work on the same state objects.
    val showFilterMenu = remember { mutableStateOf(false) }
    val showSortMenu = remember { mutableStateOf(false) }
    // Besides "all", "scheduled" and "reset", any other key is treated as a domain and compared
    // with each routine's category.
    val selectedFilter = remember { mutableStateOf("all") }
    val sortBy = remember { mutableStateOf("name") }
    // This snapshot is read once, when the screen enters composition, and is not tied to later
    // changes in the view model; that is why the delete callback below replaces it.
    val routines = remember { mutableStateOf(viewModel.getRoutines()) }

    // "reset" puts filter and sort back to their defaults.
    if (selectedFilter.value == "reset") {
        // These writes happen before the filter and sort below read the keys, so this same pass
        // already shows every routine sorted by name.
        selectedFilter.value = "all"
        sortBy.value = "name"
    }
    // The nullable String equals extension returns false when only one side is null, so routines
    // with no category never match a domain filter.
    val filtered = routines.value.filter { routine ->
        when (selectedFilter.value) {
            "all" -> true
            "scheduled" -> routine.scheduledTime != null
            // A domain filter holds the DomainType name ("PHYSICAL"), the routine its id ("physical").
            else -> routine.category.equals(selectedFilter.value, ignoreCase = true)
        }
    }
    // The sorts are stable, so ties keep their filtered order. "time" puts routines with no
    // scheduledTime after all scheduled ones. "domain" counts a null category as "", so those
    // routines come first. The default sort lowercases names, so "abs" comes before "Bras".
    val shown = when (sortBy.value) {
        "recent" -> filtered.sortedByDescending { it.lastCompleted }
        "time" -> filtered.sortedWith(compareBy(nullsLast()) { it.scheduledTime })
        "frequent" -> filtered.sortedByDescending { it.streak }
        "domain" -> filtered.sortedBy { it.category ?: "" }
        else -> filtered.sortedBy { it.name.lowercase() }
    }

    Scaffold(
        containerColor = Color.Transparent,
        floatingActionButton = {
            FloatingActionButton(onClick = remember { CreatePhysicalRoutineClick(navController) }) {
                Icon(Icons.Outlined.Add, contentDescription = "Nouvelle routine")
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Box {
                RoutinesListHeader(showFilterMenu, showSortMenu)
                Box(modifier = Modifier.align(Alignment.TopEnd)) {
                    DropdownMenu(expanded = showFilterMenu.value, onDismissRequest = { showFilterMenu.value = false }) {
                        RoutinesListFilterMenuContent(selectedFilter, showFilterMenu)
                    }
                    // SortMenuContent returns the menu body, which is invoked with the dropdown's
                    // ColumnScope as its receiver.
                    DropdownMenu(expanded = showSortMenu.value, onDismissRequest = RoutinesListSortMenuDismiss(showSortMenu)) {
                        SortMenuContent(sortBy, showSortMenu)(this)
                    }
                }
            }
            TextButton(onClick = remember { OpenHistoryClick(navController) }, modifier = Modifier.padding(horizontal = 8.dp)) {
                Icon(Icons.Outlined.History, contentDescription = null)
                Text("Historique")
            }
            // Navigates straight to the "routineNotifications" route, with no built handler in
            // between.
            TextButton(onClick = { navController.navigate("routineNotifications") }, modifier = Modifier.padding(horizontal = 8.dp)) {
                Icon(Icons.Outlined.Notifications, contentDescription = null)
                Text("Notifications")
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp)
            ) {
                // Keying by id keeps each card's remembered menu and dialog state with its routine
                // when the order changes; two routines with the same id make the lazy list throw.
                items(shown, key = { it.id }) { routine ->
                    CleanRoutineCard(
                        routine = routine,
                        onLaunch = OpenRoutineTimerClick(navController, routine),
                        onEdit = EditRoutineClick(navController, routine),
                        onDelete = {
                            DeleteRoutineClick(viewModel, routine)()
                            routines.value = viewModel.getRoutines()
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun CleanRoutineCard(routine: Routine, onLaunch: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    // Both flags belong to this card alone, so opening one card's menu or delete dialog leaves the
    // other cards untouched.
    val showOptionsMenu = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onLaunch) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(routine.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = OnBackgroundDark)
                // Rounds the total duration up to whole minutes: 61 gives 2, 120 gives 2 and 0
                // gives 0.
                val minutes = (routine.getTotalDuration() + 59) / 60
                // For example, three exercises lasting 540 in total and no scheduled time read "3
                // exercices · 9 min"; a scheduled time adds " · " followed by that time.
                Text(
                    "${routine.exercises.size} exercices · $minutes min" + (routine.scheduledTime?.let { " · $it" } ?: ""),
                    style = MaterialTheme.typography.bodySmall,
                    color = OnBackgroundVariant
                )
            }
            Box {
                IconButton(onClick = remember { OpenOptionsMenu(showOptionsMenu) }) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = "Options")
                }
                // The menu content receives both flags, so choosing delete can close this menu and
                // open the dialog below.
                DropdownMenu(expanded = showOptionsMenu.value, onDismissRequest = remember { CloseOptionsMenu(showOptionsMenu) }) {
                    CleanRoutineCardOptionsMenuContent(onLaunch, onEdit, showOptionsMenu, showDeleteDialog)
                }
            }
        }
    }
    // The dialog sits outside the card, so a tap on it cannot reach the card's launch click;
    // confirming runs onDelete through ConfirmDeleteAction together with the dialog flag.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = remember { CloseDeleteDialog(showDeleteDialog) },
            title = { Text("Supprimer la routine ?") },
            text = { Text(routine.name) },
            confirmButton = { TextButton(onClick = ConfirmDeleteAction(onDelete, showDeleteDialog)) { Text("Supprimer") } },
            dismissButton = { TextButton(onClick = remember { CloseDeleteDialog(showDeleteDialog) }) { Text("Annuler") } }
        )
    }
}

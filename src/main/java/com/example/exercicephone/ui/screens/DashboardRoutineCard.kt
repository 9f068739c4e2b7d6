package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Carte d'une routine du jour : case à cocher, menu (masquer, modifier, supprimer) et confirmation de suppression. */
@Composable
internal fun DashboardRoutineCard(
    routine: TodayRoutine,
    viewModel: HealthViewModel,
    navController: NavController,
    onClick: () -> Unit,
    onRoutineComplete: (TodayRoutine) -> Unit
) {
    val showOptionsMenu = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    KinosGlassCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = routine.isCompleted, onCheckedChange = { CompleteRoutineAction(onRoutineComplete, routine)() })
            Column(Modifier.weight(1f)) {
                Text(routine.name, color = OnBackgroundDark)
                Text(routine.scheduledTime ?: "Non planifié", color = OnBackgroundVariant)
            }
            Box {
                IconButton(onClick = OpenOptionsMenu(showOptionsMenu)) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = "Options")
                }
                DropdownMenu(expanded = showOptionsMenu.value, onDismissRequest = CloseOptionsMenu(showOptionsMenu)) {
                    DropdownMenuItem(text = { Text("Masquer aujourd'hui") }, onClick = HideRoutineAction(viewModel, routine, showOptionsMenu))
                    DropdownMenuItem(text = { Text("Modifier") }, onClick = EditRoutineAction(navController, routine, showOptionsMenu))
                    DropdownMenuItem(text = { Text("Supprimer") }, onClick = ShowRoutineDeleteDialogAction(showOptionsMenu, showDeleteDialog))
                }
            }
        }
    }
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = DismissRoutineDeleteDialogAction(showDeleteDialog),
            title = { Text("Supprimer la routine ?") },
            text = { Text(routine.name) },
            confirmButton = { TextButton(onClick = DeleteRoutineConfirmAction(viewModel, routine, showDeleteDialog)) { Text("Supprimer") } },
            dismissButton = { TextButton(onClick = DismissRoutineDeleteDialogAction(showDeleteDialog)) { Text("Annuler") } }
        )
    }
}

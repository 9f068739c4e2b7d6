package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.RoutineNotificationManager
import com.example.exercicephone.data.WeekDays
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import com.example.exercicephone.viewmodel.RoutineNotificationViewModel

/** One card per routine with its reminder: switch it on or off, schedule, test or cancel it. */
@Composable
fun RoutineNotificationsScreen(viewModel: HealthViewModel, navController: NavController) {
    val context = LocalContext.current
    val notificationViewModel: RoutineNotificationViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
        factory = RoutineNotificationViewModel.Factory(context.applicationContext)
    )
    val notificationConfigs = notificationViewModel.notificationConfigs.collectAsState()
    val hasPermission = notificationViewModel.hasNotificationPermission.collectAsState()
    val routines = remember { viewModel.getRoutines() }
    val itemContent = RoutineItemContent(routines, notificationViewModel, notificationConfigs, hasPermission)
    Column(modifier = Modifier.fillMaxSize()) {
        KinosDetailHeader(
            title = "Notifications",
            icon = Icons.Outlined.Notifications,
            onBackClick = { navController.popBackStack() },
            onActionClick = null
        )
        if (!hasPermission.value) {
            Text(
                "Autorisez les notifications pour recevoir vos rappels.",
                color = OnBackgroundVariant,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(routines.size) { index -> with(itemContent) { Content(index) } }
        }
    }
}

@Composable
internal fun RoutineNotificationCard(
    routine: Routine,
    config: RoutineNotificationManager.RoutineNotificationConfig?,
    viewModel: RoutineNotificationViewModel,
    hasPermission: Boolean
) {
    val showScheduleDialog = remember { mutableStateOf(false) }
    KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(routine.name, style = MaterialTheme.typography.titleMedium, color = OnBackgroundDark)
                Text(
                    config?.let {
                        String.format("%02d:%02d", it.scheduledTime.hour, it.scheduledTime.minute) + " · " + viewModel.getRecurrenceText(it)
                    } ?: "Aucun rappel",
                    style = MaterialTheme.typography.bodySmall,
                    color = OnBackgroundVariant
                )
            }
            Switch(
                checked = config?.isEnabled == true,
                onCheckedChange = NotificationToggleHandler(viewModel, routine),
                enabled = hasPermission
            )
        }
        Row {
            TextButton(onClick = OpenScheduleDialogAction(showScheduleDialog), enabled = hasPermission) { Text("Programmer") }
            TextButton(onClick = TestNotificationAction(viewModel, routine), enabled = hasPermission) { Text("Tester") }
            if (config != null) TextButton(onClick = CancelNotificationAction(viewModel, routine)) { Text("Supprimer") }
        }
    }
    if (showScheduleDialog.value) {
        ScheduleDialog(
            initialHour = config?.scheduledTime?.hour ?: 8,
            initialMinute = config?.scheduledTime?.minute ?: 0,
            onDismiss = { showScheduleDialog.value = false },
            onSchedule = { hour, minute, recurrence, days ->
                viewModel.scheduleNotification(routine, hour, minute, recurrence, days)
                showScheduleDialog.value = false
            }
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ScheduleDialog(
    initialHour: Int,
    initialMinute: Int,
    onDismiss: () -> Unit,
    onSchedule: (Int, Int, RoutineNotificationManager.RecurrenceType, List<Int>) -> Unit
) {
    val selectedHour = remember { mutableStateOf(initialHour) }
    val selectedMinute = remember { mutableStateOf(initialMinute) }
    val selectedRecurrence = remember { mutableStateOf(RoutineNotificationManager.RecurrenceType.DAILY) }
    val selectedDays = remember { mutableStateOf(WeekDays.WEEKDAYS) }
    val onRecurrence = RecurrenceSelectAction(selectedRecurrence)
    val onDays = DaysSelectAction(selectedDays)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Programmer un rappel") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    with(ScheduleTimeLabel(selectedHour, selectedMinute)) { Content() }
                }
                Slider(selectedHour.value.toFloat(), TimePickerHourSetter(selectedHour), valueRange = 0f..23f, steps = 22)
                Slider(selectedMinute.value.toFloat(), TimePickerMinuteSetter(selectedMinute), valueRange = 0f..59f, steps = 58)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf(
                        RoutineNotificationManager.RecurrenceType.ONCE to "Une seule fois",
                        RoutineNotificationManager.RecurrenceType.DAILY to "Tous les jours",
                        RoutineNotificationManager.RecurrenceType.WEEKLY to "Chaque semaine",
                        RoutineNotificationManager.RecurrenceType.CUSTOM to "Personnalisé"
                    ).forEach { (type, label) ->
                        FilterChip(selected = selectedRecurrence.value == type, onClick = { onRecurrence(type) }, label = { Text(label) })
                    }
                }
                if (selectedRecurrence.value == RoutineNotificationManager.RecurrenceType.CUSTOM) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        WeekDays.ALL_DAYS.forEach { day ->
                            val selected = day in selectedDays.value
                            FilterChip(
                                selected = selected,
                                onClick = { onDays(if (selected) selectedDays.value - day else selectedDays.value + day) },
                                label = { Text(WeekDays.getDayShortName(day)) }
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = ScheduleConfirmAction(onSchedule, selectedHour, selectedMinute, selectedRecurrence, selectedDays)) {
                Text("Programmer")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } }
    )
}

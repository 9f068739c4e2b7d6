/*
 * Records a focus session after the fact. The user picks a project, a day, a start time and a
 * duration, and the save button turns these into a start timestamp in milliseconds and a length in
 * minutes for HealthViewModel.logPastFocusSession. Each form button only sets a show flag; the
 * matching dialog, composed after the Scaffold while its flag is true, writes back to the form
 * state on confirm and clears the flag. Dialog-local state (picker states and the duration's
 * temporary values) lives inside the if blocks, so it is rebuilt from the current form values each
 * time a dialog opens. After saving, a toast appears and the screen pops itself off the back
 * stack.
 */
package com.example.exercicephone.ui.screens.productivity

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.R
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceDark
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// ═══════════════════════════════════════════════════════════════
// JOURNALISATION D'UNE SESSION PASSÉE
//
// Permet d'ajouter une session de travail rétroactive.
// ═══════════════════════════════════════════════════════════════

@androidx.compose.runtime.Composable
fun LogPastSessionScreen(
    navController: NavController,
    viewModel: HealthViewModel
) {
    // The context is captured here during composition because the Toast is shown from inside a
    // coroutine, where composition locals such as LocalContext cannot be read.
    val context = LocalContext.current
    // This scope is tied to this composable's place in the composition, so a launched save is
    // cancelled if the screen leaves composition before it finishes.
    val scope = rememberCoroutineScope()
    // The no-argument collectAsState exists only for StateFlow, so viewModel.projects starts from
    // its current value rather than an empty list. Each emission recomposes the project dialog.
    val projects by viewModel.projects.collectAsState()

    // État du formulaire
    var selectedProject by remember { mutableStateOf<Project?>(null) }
    // Date() holds the current instant, so the form opens on today. The save handler later
    // replaces only its hour and minute.
    var selectedDate by remember { mutableStateOf(Date()) }
    // The start time is stored as an "H:M" string, not as two ints. The save handler and the time
    // dialog both split it on ":" and parse parts 0 and 1 with toInt, so anything written here
    // must keep exactly that two-part form.
    var selectedTime by remember { mutableStateOf("12:00") }
    // The defaults are 0 h and 25 min, so an untouched form sends 0 * 60 + 25 = 25 minutes.
    var selectedHours by remember { mutableStateOf(0) }
    var selectedMinutes by remember { mutableStateOf(25) }

    // États des dialogues
    var showProjectPicker by remember { mutableStateOf(false) }
    // Each flag gates one dialog block below the Scaffold. Only the matching form button sets it
    // to true, and only that dialog's buttons or dismiss request set it back to false.
    var showDatePicker by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }
    var showDurationPicker by remember { mutableStateOf(false) }

    // Both formatters are rebuilt on every recomposition. They use the device's default time zone,
    // the same zone as the local Calendar that produces selectedDate, so the shown day matches the
    // stored one. The date reads as a two-digit day, the full French month name and a four-digit
    // year.
    val dateFormatter = SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE)
    val timeFormatter = SimpleDateFormat("HH:mm", Locale.FRANCE)

    // The container is transparent so the gradient painted by the LazyColumn shows through. The
    // background modifier comes before padding, so the gradient also fills the Scaffold's inset
    // area.
    Scaffold(
        containerColor = Color.Transparent
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(listOf(BackgroundDark, BackgroundDarkEnd))
                )
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // ── Bouton Retour ─────────────────────────────
            item {
                // This leaves without saving. The form values live only in this composable's
                // remembered state, so they are lost on the way back.
                IconButton(onClick = { navController.popBackStack() }) {
                    androidx.compose.material3.Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = null,
                        tint = Primary
                    )
                }
            }

            // ── Champs du formulaire ─────────────────────
            item {
                // Opens the project dialog. The label falls back to "Projet" while no project is
                // chosen.
                OutlinedButton(
                    onClick = { showProjectPicker = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(selectedProject?.name ?: "Projet")
                }
            }
            item {
                OutlinedButton(
                    onClick = { showDatePicker = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Shows the chosen day in French long form. The time of day held in
                    // selectedDate is not shown here.
                    Text(dateFormatter.format(selectedDate))
                }
            }
            item {
                OutlinedButton(
                    onClick = { showTimePicker = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Shows the stored string as is. After the time dialog it is unpadded, so 9
                    // and 5 appear as "9:5".
                    Text(selectedTime)
                }
            }
            item {
                OutlinedButton(
                    onClick = { showDurationPicker = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // For example, 1 and 30 read "1h 30min". A zero part is still shown, as in "0h
                    // 25min".
                    Text("${selectedHours}h ${selectedMinutes}min")
                }
            }

            // ── Enregistrement ────────────────────────────
            item {
                // The early return duplicates the enabled check, so a click with no project does
                // nothing. The time string is split on ":" and its two parts are parsed to build
                // the start instant on a Calendar copied from selectedDate.
                Button(
                    onClick = {
                        val project = selectedProject ?: return@Button
                        val timeParts = selectedTime.split(":")
                        val start = Calendar.getInstance().apply {
                            // The Calendar takes the chosen day, then only HOUR_OF_DAY and MINUTE
                            // are replaced. For "14:30" these become 14 and 30, and every other
                            // field keeps selectedDate's value.
                            time = selectedDate
                            set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                            set(Calendar.MINUTE, timeParts[1].toInt())
                        }
                        scope.launch {
                            // The start is sent in epoch milliseconds, and the duration is folded
                            // into minutes. For example, 1 h 30 min gives 1 * 60 + 30 = 90, and 0
                            // h 25 min gives 25.
                            viewModel.logPastFocusSession(project.id, start.timeInMillis, selectedHours * 60 + selectedMinutes)
                            // This runs inside the coroutine after the logging call returns, so
                            // the confirmation follows the call rather than the click.
                            Toast.makeText(context, "Session enregistrée", Toast.LENGTH_SHORT).show()
                            // Navigation happens last, after the toast, so the screen stays
                            // composed while the call runs.
                            navController.popBackStack()
                        }
                    },
                    enabled = selectedProject != null,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The button stays disabled while selectedProject is null, which is the only
                    // save precondition checked here.
                    Text("Enregistrer")
                }
            }
        }
    }

    // ── Dialog : Sélection du projet ─────────────────
    if (showProjectPicker) {
        // This dialog's confirm slot holds only a cancel button. A selection is made by tapping a
        // row, which both sets the project and closes the dialog. With an empty project list, the
        // dialog shows just the title and the cancel button.
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { showProjectPicker = false },
            confirmButton = {
                TextButton(onClick = { showProjectPicker = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.project)) },
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One row per project from the collected flow. Tapping a row replaces any
                    // earlier choice.
                    items(projects) { project ->
                        TextButton(
                            onClick = {
                                selectedProject = project
                                showProjectPicker = false
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // The current choice is highlighted by comparing with ==, so which row
                            // lights up depends on Project's equals.
                            Text(
                                project.name,
                                color = if (project == selectedProject) Primary else OnBackgroundVariant
                            )
                        }
                    }
                }
            },
            containerColor = SurfaceDark
        )
    }

    // ── Dialog : Sélection de la date ────────────────
    if (showDatePicker) {
        // Because this state is remembered inside the if block, it is discarded when the dialog
        // closes and recreated on the next open, starting from the currently selected day.
        val datePickerState =
            androidx.compose.material3.rememberDatePickerState(
                initialSelectedDateMillis = selectedDate.time
            )
        // Confirming with no day picked (null millis) keeps the previous date and still closes the
        // dialog.
        androidx.compose.material3.DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let {
                            // The Material 3 DatePicker reports the picked day as midnight UTC, so
                            // the year, month and day are read in UTC. In a zone five hours behind
                            // UTC, that midnight is 19:00 local on the previous day, and reading
                            // the fields locally would land one day early.
                            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = it }
                            // The UTC fields are copied onto a local Calendar. set(year, month,
                            // day) leaves the current hour and minute in place, and the save
                            // handler later overwrites them.
                            selectedDate = Calendar.getInstance().apply {
                                set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
                            }.time
                        }
                        showDatePicker = false
                    }
                ) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    // Cancel and dismiss leave selectedDate unchanged.
                    Text(stringResource(R.string.cancel))
                }
            }
        ) {
            // The picker writes into datePickerState, and the form reads it only when the confirm
            // button is pressed.
            androidx.compose.material3.DatePicker(
                state = datePickerState,
                colors =
                    androidx.compose.material3.DatePickerDefaults.colors(
                        containerColor = SurfaceDark
                    )
            )
        }
    }

    // ── Dialog : Sélection de l'heure ──────
    if (showTimePicker) {
        val calendar = Calendar.getInstance()
        // On initialise l'horloge avec la dernière heure stockée
        val timeParts = selectedTime.split(":")
        // Like the date state, this is recreated on each opening and starts from the stored
        // string: "12:00" gives 12 and 0.
        val timePickerState = androidx.compose.material3.rememberTimePickerState(
            initialHour = timeParts[0].toInt(),
            initialMinute = timeParts[1].toInt()
        )

        // Confirm writes "${hour}:${minute}" without zero padding, so 9 and 5 are stored as "9:5".
        // Both readers split on ":" and call toInt, so the unpadded form parses the same as the
        // padded one.
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { showTimePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        selectedTime = "${timePickerState.hour}:${timePickerState.minute}"
                        showTimePicker = false
                    }
                ) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker = false }) {
                    // Cancel and dismiss keep the previous time string.
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text("Heure de début") },
            text = {
                androidx.compose.material3.TimePicker(
                    state = timePickerState,
                    colors = androidx.compose.material3.TimePickerDefaults.colors(
                        clockDialColor = SurfaceVariantDark,
                        selectorColor = Primary,
                        containerColor = SurfaceDark,
                        timeSelectorSelectedContainerColor = Primary,
                        timeSelectorUnselectedContainerColor = SurfaceVariantDark
                    )
                )
            },
            containerColor = SurfaceDark
        )
    }

    // ── Dialog : Sélection de la durée ───────────────
    if (showDurationPicker) {
        // These temporary values are remembered inside the if block, so they reset to the
        // committed hours and minutes each time the dialog opens. Any edits are thrown away unless
        // confirm copies them into the form.
        var tempHours by remember { mutableStateOf(selectedHours) }
        var tempMinutes by remember { mutableStateOf(selectedMinutes) }

        // Confirm copies both temporary values into the form. It is disabled while both are 0, so
        // this dialog cannot commit a 0 h 0 min duration.
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { showDurationPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        selectedHours = tempHours
                        selectedMinutes = tempMinutes
                        showDurationPicker = false
                    },
                    enabled = tempHours > 0 || tempMinutes > 0
                ) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDurationPicker = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text("Durée") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Label d'aide
                    Text(
                        text =
                            when {
                                // The label hides a zero part: 2 and 0 read "2h", 0 and 45 read
                                // "45min", and both zero read "0 min".
                                tempHours > 0 && tempMinutes > 0 -> "${tempHours}h ${tempMinutes}min"
                                tempHours > 0 -> "${tempHours}h"
                                tempMinutes > 0 -> "${tempMinutes}min"
                                else -> "0 min"
                            },
                        color = Primary,
                        fontWeight = FontWeight.Light,
                        style = MaterialTheme.typography.headlineMedium
                    )

                    // Sélecteurs Style Compteur Horaire (Hours:Minutes)
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(32.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Heures
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = "HEURES",
                                color = OnBackgroundVariant,
                                style = MaterialTheme.typography.labelSmall,
                                letterSpacing = 1.5.sp
                            )
                            Spacer(Modifier.height(8.dp))
                            // Both counters use the same fixed 80 by 120 dp card, so the hours and
                            // minutes columns line up on either side of the colon.
                            androidx.compose.material3.Card(
                                modifier = Modifier.size(80.dp, 120.dp),
                                colors =
                                    androidx.compose.material3.CardDefaults.cardColors(
                                        containerColor = SurfaceVariantDark
                                    )
                            ) {
                                // Minus is clamped with coerceAtLeast(0), so hours never go
                                // negative. Plus has no upper bound. The value is padded to two
                                // digits: 5 shows "05", while 100 shows "100".
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier.fillMaxSize()
                                ) {
                                    // Bouton Moins
                                    IconButton(
                                        onClick = { tempHours = (tempHours - 1).coerceAtLeast(0) },
                                        modifier = Modifier
                                            .background(SurfaceDark, RoundedCornerShape(12.dp))
                                            .size(36.dp)
                                    ) {
                                        androidx.compose.material3.Icon(
                                            Icons.Default.Remove,
                                            null,
                                            tint = OnBackgroundVariant,
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }

                                    Spacer(Modifier.width(12.dp))

                                    // Valeur
                                    Text(
                                        text = tempHours.toString().padStart(2, '0'),
                                        color = OnSurfaceVariant,
                                        fontSize = 26.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier.weight(1f)
                                    )

                                    Spacer(Modifier.width(12.dp))

                                    // Bouton Plus
                                    IconButton(
                                        onClick = { tempHours = tempHours + 1 },
                                        modifier = Modifier
                                            .background(Primary, RoundedCornerShape(12.dp))
                                            .size(36.dp)
                                    ) {
                                        androidx.compose.material3.Icon(
                                            Icons.Default.Add,
                                            null,
                                            tint = BackgroundDark,
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }
                                }
                            }
                        }

                        // The colon is only visual, and hours and minutes stay separate values
                        // until the save handler combines them.
                        Text(
                            text = ":",
                            color = OnBackgroundVariant,
                            style = MaterialTheme.typography.headlineMedium
                        )

                        // Minutes
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = "MINUTES",
                                color = OnBackgroundVariant,
                                style = MaterialTheme.typography.labelSmall,
                                letterSpacing = 1.5.sp
                            )
                            Spacer(Modifier.height(8.dp))
                            androidx.compose.material3.Card(
                                modifier = Modifier.size(80.dp, 120.dp),
                                colors =
                                    androidx.compose.material3.CardDefaults.cardColors(
                                        containerColor = SurfaceVariantDark
                                    )
                            ) {
                                // This has the same clamp at 0 as the hours counter, and no cap at
                                // 59. Minutes can pass 60, and the save sums them anyway: 1 h 75
                                // min is sent as 1 * 60 + 75 = 135.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier.fillMaxSize()
                                ) {
                                    // Bouton Moins
                                    IconButton(
                                        onClick = { tempMinutes = (tempMinutes - 1).coerceAtLeast(0) },
                                        modifier = Modifier
                                            .background(SurfaceDark, RoundedCornerShape(12.dp))
                                            .size(36.dp)
                                    ) {
                                        androidx.compose.material3.Icon(
                                            Icons.Default.Remove,
                                            null,
                                            tint = OnBackgroundVariant,
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }

                                    Spacer(Modifier.width(12.dp))

                                    // Valeur
                                    Text(
                                        text = tempMinutes.toString().padStart(2, '0'),
                                        color = OnSurfaceVariant,
                                        fontSize = 26.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier.weight(1f)
                                    )

                                    Spacer(Modifier.width(12.dp))

                                    // Bouton Plus
                                    IconButton(
                                        onClick = { tempMinutes = tempMinutes + 1 },
                                        modifier = Modifier
                                            .background(Primary, RoundedCornerShape(12.dp))
                                            .size(36.dp)
                                    ) {
                                        androidx.compose.material3.Icon(
                                            Icons.Default.Add,
                                            null,
                                            tint = BackgroundDark,
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Quick Actions
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each preset replaces both temporary values, so "1h" sets 1 and 0 and
                        // clears any earlier minutes. Nothing is committed until confirm. Every
                        // preset is non-zero, so confirm becomes enabled after one tap.
                        listOf("15min" to Pair(0, 15), "30min" to Pair(0, 30), "1h" to Pair(1, 0), "2h" to Pair(2, 0))
                            .forEach { (label, time) ->
                                androidx.compose.material3.OutlinedButton(
                                    onClick = {
                                        tempHours = time.first
                                        tempMinutes = time.second
                                    },
                                    colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(
                                        contentColor = OnSurfaceVariant
                                    ),
                                    border = BorderStroke(1.dp, DividerDark)
                                ) {
                                    // The label is the first element of the pair; the Pair holds
                                    // the hours and minutes it applies.
                                    Text(label)
                                }
                            }
                    }
                }
            },
            containerColor = SurfaceDark
        )
    }
}

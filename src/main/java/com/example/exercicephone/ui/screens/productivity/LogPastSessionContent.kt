package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.theme.primary
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the items of the past-session form in a LazyListScope; the calls below set the order in
 * which the items appear.
 */
internal class LogPastSessionContent(
    private val navController: NavController,
    private val showProjectPicker: MutableState<Boolean>,
    private val selectedProject: MutableState<Project?>,
    private val showDatePicker: MutableState<Boolean>,
    private val dateFormatter: SimpleDateFormat,
    private val selectedDate: MutableState<Date>,
    private val showTimePicker: MutableState<Boolean>,
    private val selectedTime: MutableState<String>,
    private val showDurationPicker: MutableState<Boolean>,
    private val selectedHours: MutableState<Int>,
    private val selectedMinutes: MutableState<Int>,
    private val scope: CoroutineScope,
    private val viewModel: HealthViewModel,
    private val context: Context
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        NavHeaderItem(listScope, navController)
        ProjectItem(listScope, showProjectPicker, selectedProject)
        DateTimeItem(listScope, showDatePicker, dateFormatter, selectedDate, showTimePicker, 
            selectedTime)
        DurationItem(listScope, showDurationPicker, selectedHours, selectedMinutes)

        listScope.item {
            // Disabled unless a project is chosen and the duration is above zero. This is the same
            // rule as the check inside onClick.
            Button(
                onClick = {
                    scope.launch {
                        // Whole hours plus leftover minutes, e.g. 1 h 30 gives 90.
                        val totalMinutes = selectedHours.value * 60 + selectedMinutes.value
                        // Checked again at click time, because state can change between the last
                        // composition and the coroutine running.
                        if (selectedProject.value != null && totalMinutes > 0) {
                            // Construire le timestamp
                            val calendar = Calendar.getInstance()
                            calendar.time = selectedDate.value
                            // Expects "HH:mm", the format TimePickerConfirmAction writes. The day
                            // comes from selectedDate and only the hour and minute are replaced.
                            // Seconds and milliseconds from selectedDate are kept.
                            val timeParts = selectedTime.value.split(":")
                            calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                            calendar.set(Calendar.MINUTE, timeParts[1].toInt())

                            // Enregistrer la session passée
                            viewModel.logPastFocusSession(
                                projectId = selectedProject.value!!.id,
                                startTime = calendar.timeInMillis,
                                durationMinutes = totalMinutes
                            )

                            // The toast is shown before popBackStack, while this screen's context
                            // is still current.
                            Toast.makeText(context, "Session ajoutée avec succès", Toast.LENGTH_SHORT)
                                .show()

                            // Retourner à l'écran précédent
                            navController.popBackStack()
                        } else {
                            // The project is checked first, so a missing project is reported even
                            // when the duration is also zero.
                            Toast.makeText(
                                context,
                                if (selectedProject.value == null) "Veuillez sélectionner un projet" else "Veuillez définir une durée",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = selectedProject.value != null && (selectedHours.value > 0 || selectedMinutes.value > 0),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primary
                )
            ) {
                Text(
                    text = "Enregistrer la session",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // Bottom space so the last item can scroll clear of the screen edge.
        listScope.item { Spacer(modifier = Modifier.height(32.dp)) }
    }
}

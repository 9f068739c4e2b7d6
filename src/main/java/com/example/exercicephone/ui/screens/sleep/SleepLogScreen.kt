/*
 * Records one night by hand. Hours and minutes are edited in a shared card, and quality is set
 * with a slider, with all three held as integer states on this screen. The save button passes the
 * three values to the view model and then closes through the callback, so nothing is stored until
 * it is tapped.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.components.GlassCard
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Saisie manuelle d'une nuit : durée, qualité sur 10, puis enregistrement par le view model.
 */
@Composable
fun SleepLogScreen(onClose: () -> Unit, viewModel: HealthViewModel) {
    // The form starts at 7 h 30 with quality 7. These states are not saved across recreation.
    val hours = remember { mutableStateOf(7) }
    val minutes = remember { mutableStateOf(30) }
    val quality = remember { mutableStateOf(7) }
    Column(
        // Scrolling leaves the cards their own height (GlassCard fills all it is given).
        modifier = Modifier.fillMaxSize().background(BackgroundDark).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        KinosDetailHeader(title = "Enregistrer nuit", onBackClick = onClose)
        GlassCard(modifier = Modifier.fillMaxWidth()) {
            // The card content receives the hour and minute states themselves, so its edits write
            // straight into the values the button saves.
            Column { SleepLogScreenCardContent(hours, minutes) }
        }
        GlassCard(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text("Qualité: ${quality.value}/10", color = OnBackgroundDark)
                // Eight steps between 1 and 10 give ten positions, so the slider snaps to whole
                // numbers and toInt keeps them as they are.
                Slider(
                    value = quality.value.toFloat(),
                    onValueChange = { quality.value = it.toInt() },
                    valueRange = 1f..10f,
                    steps = 8
                )
            }
        }
        // The night is logged before onClose runs, so the values are captured while the form still
        // exists.
        Button(
            onClick = {
                viewModel.logSleep(hours.value, minutes.value, quality.value)
                onClose()
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Enregistrer nuit") }
    }
}

/*
 * Builds the rows of the past-session logging list. Each item helper adds exactly one item to the
 * given LazyListScope, so the order in which the caller invokes them is the order on screen. The
 * buttons here only set show flags to true; opening the pickers is left to whatever reads those
 * flags. LogPastSessionCardClick stores a chosen project and clears the picker flag in a single
 * click.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import java.text.SimpleDateFormat
import java.util.Date

// The items of the past-session form (LogPastSessionContent) and of its project list.

internal fun NavHeaderItem(listScope: LazyListScope, navController: NavController) {
    // The item is added without a key or content type, like every other item here.
    listScope.item {
        // Going back pops the back stack without keeping anything entered in the form.
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Primary)
        }
    }
}

internal fun ProjectItem(listScope: LazyListScope, showProjectPicker: MutableState<Boolean>, selectedProject: MutableState<Project?>) {
    listScope.item {
        // Tapping anywhere on the card opens the project picker. The card body shows the current
        // selection through LogPastSessionColumnContent.
        KinosGlassCard(onClick = { showProjectPicker.value = true }, contentPadding = 0.dp) {
            LogPastSessionColumnContent(selectedProject)
        }
    }
}

internal fun DateTimeItem(
    listScope: LazyListScope,
    showDatePicker: MutableState<Boolean>,
    dateFormatter: SimpleDateFormat,
    selectedDate: MutableState<Date>,
    showTimePicker: MutableState<Boolean>,
    selectedTime: MutableState<String>
) {
    listScope.item {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // weight(1f) on both buttons splits the row evenly between date and time.
            OutlinedButton(onClick = { showDatePicker.value = true }, modifier = Modifier.weight(1f)) {
                // The date is formatted with the caller's formatter on each composition, so the
                // label follows selectedDate. The time is shown as its stored string, without
                // parsing.
                Text(dateFormatter.format(selectedDate.value))
            }
            OutlinedButton(onClick = { showTimePicker.value = true }, modifier = Modifier.weight(1f)) {
                Text(selectedTime.value)
            }
        }
    }
}

internal fun DurationItem(listScope: LazyListScope, showDurationPicker: MutableState<Boolean>, selectedHours: MutableState<Int>, selectedMinutes: MutableState<Int>) {
    listScope.item {
        OutlinedButton(onClick = { showDurationPicker.value = true }, modifier = Modifier.fillMaxWidth()) {
            // Values are not zero-padded: 1 hour and 5 minutes reads "1h 5min".
            Text("${selectedHours.value}h ${selectedMinutes.value}min")
        }
    }
}

/** Picks the project and closes the picker. */
internal class LogPastSessionCardClick(
    private val project: Project,
    private val selectedProjectState: MutableState<Project?>,
    private val showProjectPickerState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Implementing () -> Unit lets an instance go wherever an onClick lambda is expected. The
     * selection is written before the flag is cleared, and both writes happen in the same click
     * handler.
     */
    override fun invoke() {
        selectedProjectState.value = project
        showProjectPickerState.value = false
    }
}

@Composable
internal fun LogPastSessionProjectItem(project: Project, selected: Boolean, onClick: () -> Unit) {
    // A selected card uses Primary at 20% alpha and any other uses SurfaceVariantDark. Which card
    // counts as selected is decided by the caller.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = if (selected) Primary.copy(alpha = 0.2f) else SurfaceVariantDark)
    ) {
        // The project's emoji and name are joined by a single space.
        Text("${project.emoji} ${project.name}", color = OnBackgroundDark, modifier = Modifier.padding(16.dp))
    }
}

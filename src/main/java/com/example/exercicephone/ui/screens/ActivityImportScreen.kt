/*
 * Asks the user to confirm an ImportedActivity by showing its name, summary and source in a card.
 * Every way out ends on the "dashboard" route. The header back arrow and Annuler both call
 * viewModel.cancelImport first. Importer instead calls importActivity inside a coroutine and
 * navigates only once that call has returned.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.ImportedActivity
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import com.example.exercicephone.viewmodel.importActivity
import kotlinx.coroutines.launch

/** Shows an activity read from a shared file, to import into its domain or to cancel; both go back to the dashboard. */
@Composable
fun ActivityImportScreen(navController: NavController, viewModel: HealthViewModel, activity: ImportedActivity) {
    // This scope belongs to the composition, so leaving the screen cancels a pending import
    // coroutine before it navigates.
    val scope = rememberCoroutineScope()
    // popUpTo("dashboard") with inclusive removes the existing dashboard entry and everything
    // above it, including this screen. The stack then ends on the newly opened dashboard rather
    // than returning to the import.
    val toDashboard = { navController.navigate("dashboard") { popUpTo("dashboard") { inclusive = true } } }

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark)) {
        // The header back arrow behaves exactly like the Annuler button.
        KinosDetailHeader(title = "Importer une activité", onBackClick = { viewModel.cancelImport(); toDashboard() }, actionIcon = null)
        KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(activity.name, color = OnBackgroundDark, style = MaterialTheme.typography.titleLarge)
            Text(activity.getSummary(), color = OnBackgroundVariant)
            Text("Source : ${activity.source}", color = OnBackgroundVariant)
        }
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = { viewModel.cancelImport(); toDashboard() }) { Text("Annuler") }
            // Navigation follows importActivity in the same coroutine, so the dashboard opens only
            // after the import call finishes.
            Button(onClick = { scope.launch { viewModel.importActivity(activity); toDashboard() } }) { Text("Importer") }
        }
    }
}

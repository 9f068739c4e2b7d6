package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** The activity that awaits validation, to confirm or ignore, then the activities detected or imported, each to validate into its domain or to dismiss. */
@Composable
fun DetectedActivitiesScreen(navController: NavController, viewModel: HealthViewModel) {
    val activities by viewModel.detectedActivities.collectAsState()
    val pending by viewModel.pendingValidation.collectAsState()

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark)) {
        KinosDetailHeader(title = "Activités détectées", onBackClick = { navController.popBackStack() }, actionIcon = null)
        pending?.let { activity ->
            KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("${activity.emoji} ${activity.name}", color = OnBackgroundDark)
                Text("${activity.duration} min • ${activity.source} • À valider", color = OnBackgroundVariant)
                Row {
                    // Confirmed, it leaves the pending ones and is recorded in its domain at once.
                    TextButton(onClick = { viewModel.confirmPendingActivity(activity); viewModel.validateActivity(activity) }) { Text("Confirmer") }
                    TextButton(onClick = { viewModel.ignorePendingActivity() }) { Text("Ignorer") }
                }
            }
        }
        if (activities.isEmpty() && pending == null) {
            Text("Aucune activité détectée", color = OnBackgroundVariant, modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(activities, key = { it.id }) { activity ->
                KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
                    Text("${activity.emoji} ${activity.name}", color = OnBackgroundDark)
                    Text("${activity.duration} min • ${activity.source}", color = OnBackgroundVariant)
                    Row {
                        TextButton(onClick = { viewModel.validateActivity(activity) }) { Text("Valider") }
                        TextButton(onClick = { viewModel.dismissActivity(activity) }) { Text("Ignorer") }
                    }
                }
            }
        }
    }
}

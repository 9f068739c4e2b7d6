package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Today's recorded activities. */
@Composable
fun ActivitiesScreen(navController: NavController, viewModel: HealthViewModel) {
    val activities = remember { viewModel.getTodayActivities() }

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark)) {
        KinosDetailHeader(title = "Activités", onBackClick = { navController.popBackStack() }, actionIcon = null)
        if (activities.isEmpty()) {
            Text("Aucune activité aujourd'hui", color = OnBackgroundVariant, modifier = Modifier.padding(16.dp))
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(activities) { activity ->
                KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
                    Text(activity.name, color = OnBackgroundDark)
                    Text("${activity.duration} min • ${activity.category}", color = OnBackgroundVariant)
                }
            }
        }
    }
}

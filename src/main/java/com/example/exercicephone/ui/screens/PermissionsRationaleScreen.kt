package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.HealthConnectManager
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/** Shown by Health Connect when the user asks why the app reads their data: it lists what is read and what for. */
@Composable
fun PermissionsRationaleScreen(onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(16.dp)) {
        KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
            Text("Données Health Connect", color = OnBackgroundDark, style = MaterialTheme.typography.titleLarge)
            Text(
                "L'application lit ces données pour analyser votre sommeil.",
                color = OnBackgroundVariant
            )
            HealthConnectManager.REQUIRED_PERMISSIONS.forEach { Text("• ${it.substringAfterLast('.')}", color = OnBackgroundDark) }
            Button(onClick = onBack, modifier = Modifier.padding(top = 12.dp)) { Text("Fermer") }
        }
    }
}

package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/** Explique à Health Connect pourquoi l'app lit les données de santé ; onBack ferme l'écran. */
@Composable
fun PermissionsRationaleScreen(onBack: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(BackgroundDark).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Données de santé", color = OnBackgroundDark, style = MaterialTheme.typography.headlineSmall)
        Text(
            "L'application lit votre sommeil et vos activités dans Health Connect pour calculer les scores " +
                "de vos domaines Sommeil, Physique et Santé. Rien n'est écrit dans Health Connect.",
            color = OnBackgroundVariant
        )
        Button(onClick = onBack) { Text("Retour") }
    }
}

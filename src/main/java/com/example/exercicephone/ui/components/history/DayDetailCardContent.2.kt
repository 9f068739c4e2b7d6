package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.io.File

/**
 * Contenu d'une carte de détail avec audio et transcription intégrée
 */
@Composable
internal fun ColumnScope.DayDetailCardContent(allAudioPaths: List<String>) {
    // An empty list still shows the header and a count of 0, with no players below.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Header avec icône et titre
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "🎙️",
                modifier = Modifier.padding(end = 8.dp), fontSize = 20.sp
            )
            Text(
                "ENREGISTREMENTS VOCAUX",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        
        // 🔥 DEBUG: Afficher nombre d'audios
        Text(
            text = "📊 Debug: ${allAudioPaths.size} audio(s) trouvé(s)",
            style = MaterialTheme.typography.labelSmall,
            color = Color.Red,
            modifier = Modifier.padding(bottom = 4.dp)
        )
        
        // Afficher tous les audios disponibles avec leur transcription
        allAudioPaths.forEachIndexed { index, audioPath ->
            val audioExists = File(audioPath).exists()
            
            // 🔥 DEBUG: Info sur chaque audio
            Text(
                text = "🔍 Audio ${index + 1}: ${if (audioExists) "✅ Existe" else "❌ Manquant"}",
                style = MaterialTheme.typography.labelSmall,
                color = if (audioExists) Color.Green else Color.Red,
                fontSize = 10.sp
            )
            
            // Paths whose file does not exist get only their status line and no player, so the
            // player count can be lower than the count shown above.
            if (audioExists) {
                // The file check runs again each time this content recomposes, so a file deleted
                // later drops its player on the next pass.
                AudioPlayerCardWithTranscription(
                    audioPath = audioPath,
                    modifier = Modifier.fillMaxWidth()
                )
                
                // Séparer les audios si plusieurs
                if (index < allAudioPaths.size - 1) {
                    // The gap depends on list position, not on which files exist. If the last path
                    // is missing, the gap after the previous existing audio stays.
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/*
 * Renders the body of a history day card through two overloads of one Composable extension on
 * ColumnScope. The first lays out a JournalEntry's mood, energy, emotions, custom emotions, note
 * and audio flag. The second lists a day's voice recordings. Each overload builds its own padded
 * Column, so callers place it inside an existing column scope. In the journal variant every
 * section below the top row appears only when its field is present or non-blank. In the audio
 * variant each path is checked on disk before its player card is composed, and that check runs
 * again on every recomposition.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.JournalEntry
import androidx.compose.ui.unit.sp
import java.io.File

/**
 * Contenu de la carte d'un jour avec une entrée journal :
 * humeur, énergie, émotions, note et audio.
 */
@Composable
internal fun ColumnScope.DayDetailCardContent(
    journal: JournalEntry
) {
    // The 12.dp padding wraps every section; the later sections add their own top spacing, so a
    // section that is hidden leaves no extra gap.
    Column(Modifier.padding(12.dp)) {

        // ── Ligne du haut : humeur + énergie ────────────────────────────────
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.Top
        ) {
            Column {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    Text(
                        "HUMEUR",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Pastille de statut embedding
                    if (journal.embedding != null) {
                        // The check badge depends only on whether the entry's embedding is
                        // non-null; the embedding's contents are never read here.
                        Box(
                            modifier = Modifier
                                .size(14.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF1A1A1A)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector        = Icons.Default.Check,
                                contentDescription = "Embedding vectoriel généré",
                                modifier           = Modifier.size(9.dp),
                                tint               = Color.White
                            )
                        }
                    }
                }
                // Prefers the structured mood level, shown as its emoji followed by its label;
                // when moodLevel is null it falls back to the raw mood string, so a null level
                // with mood "calme" simply shows "calme".
                val moodDisplay = journal.moodLevel?.let { "${it.emoji} ${it.label}" } ?: journal.mood
                Text(
                    moodDisplay,
                    style      = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
            }
            // End alignment keeps the energy column flush right, while SpaceBetween in the parent
            // row pushes it to the side opposite the mood column.
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    "ÉNERGIE",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
                // A null energyLevel shows a generic lightning glyph instead of an empty value, so
                // the energy column always has a second line.
                Text(
                    journal.energyLevel?.emoji ?: "⚡",
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // ── Ligne des émotions (Chips) ───────────────────────────────────────
        if (journal.emotions.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                "ÉMOTIONS",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
            // Chips appear in the order of journal.emotions, side by side with 8.dp between them,
            // each fixed at 28.dp high.
            Row(
                Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The chip click handler is empty, so the chips only display the emotion labels.
                journal.emotions.forEach { emotion ->
                    AssistChip(
                        onClick = { /* Pas d'action requise en lecture seule */ },
                        label = { Text(emotion.label, style = MaterialTheme.typography.labelSmall) },
                        modifier = Modifier.height(28.dp)
                    )
                }
            }
        }

        // ── Émotions personnalisées ──────────────────────────────────────────
        if (!journal.customEmotions.isNullOrBlank()) {
            // isNullOrBlank hides both a null value and whitespace-only text; any other text is
            // shown verbatim after the sparkle prefix.
            Text(
                "✨ ${journal.customEmotions}",
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // ── Note ─────────────────────────────────────────────────────────────
        if (journal.note.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            // The note is shown inside quotes; blank notes are skipped, and because note is tested
            // with isNotBlank directly, it is non-nullable here.
            Text(
                "📝 \"${journal.note}\"",
                modifier = Modifier.padding(top = 4.dp),
                style    = MaterialTheme.typography.bodyMedium
            )
        }

        // ── Audio ─────────────────────────────────────────────────────────────
        if (journal.audioPath != null) {
            // Only the non-null path is tested here, not whether the file still exists, unlike the
            // list overload below.
            Spacer(Modifier.height(4.dp))
            Text(
                "🎵 Audio enregistré",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Contenu d'une carte de détail avec audio et transcription intégrée
 */
@Composable
internal fun ColumnScope.DayDetailCardContent(allAudioPaths: List<String>) {
    // spacedBy(4.dp) inserts 4.dp between every direct child, including the header, the count
    // line, each status line and each player card.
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
            
            // Existence is checked synchronously during composition for each path; a missing file
            // gets only its status line and no player.
            if (audioExists) {
                AudioPlayerCardWithTranscription(
                    audioPath = audioPath,
                    modifier = Modifier.fillMaxWidth()
                )
                
                // Séparer les audios si plusieurs
                if (index < allAudioPaths.size - 1) {
                    // The spacer is added only after an existing audio that is not at the last
                    // index; with three paths, indices 0 and 1 get a spacer and index 2 does not,
                    // even when index 2's file is missing.
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.GlassCard
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * StartScreen — Écran d'accueil principal.
 *
 * Affiche la liste des routines du jour sous forme de cartes glassmorphiques.
 * Chaque routine propose deux actions :
 *   - ▶️  Lancer la séance
 *   - ✅  Marquer comme complétée
 *
 * Utilise LazyColumn pour le scroll vertical.
 */
@Composable
fun StartScreen(
    nav: NavController,
    viewModel: HealthViewModel = viewModel()
) {
    // ✅ Flow → State Compose avec gestion du cycle de vie
    val todayRoutines = viewModel.todayRoutines.collectAsStateWithLifecycle(initialValue = emptyList())

    LazyColumn(modifier = Modifier.padding(16.dp)) {

        /* ───── Carte : Routines du jour ─────
         * Chaque ligne de routine affiche :
         *   • Nom + heure planifiée (ou "Non planifié")
         *   • Badge statut (Complété / En attente)
         *   • Bouton ▶️ pour lancer la séance (masqué si déjà complété)
         *   • Bouton ✅ pour marquer comme complété (masqué si déjà complété)
         */
        item {
            GlassCard {
                // The title and spacer are drawn even when the list is empty, so the card never
                // collapses to nothing.
                Text("🗓️ Routines du jour", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))

                // Before the flow's first emission the value is the initial empty list, so this
                // message can appear briefly even when routines exist.
                if (todayRoutines.value.isEmpty()) {
                    Text("Aucune routine aujourd'hui")
                } else {
                    // All routines are drawn inside one lazy item, so the whole card recomposes
                    // whenever any routine in the list changes.
                    todayRoutines.value.forEach { routine ->
                        // ✅ Ligne avec nom à gauche, boutons à droite
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // ─── Colonne gauche : infos routine ───
                            Column {
                                // A null scheduledTime shows as "Non planifié" after the
                                // separator, so the line always has both parts.
                                Text("${routine.name} · ${routine.scheduledTime ?: "Non planifié"}")
                                // The status line uses onSurface at 70% opacity so it reads as
                                // secondary to the name line above.
                                Text(
                                    text = if (routine.isCompleted) "✅ Complété" else "⏳ En attente",
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                                )
                            }

                            // ─── Boutons actions ───
                            // Masqués si déjà complété
                            if (!routine.isCompleted) {
                                // For a completed routine this whole row is left out, not
                                // disabled, so only the info column stays on the line.
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {

                                    // ✅ Bouton LANCER → navigation vers la séance
                                    TextButton(
                                        onClick = { nav.navigate(navigateToRoutine(nav, routine)) }
                                    ) { Text("▶️") }

                                    // ✅ Marquer complété
                                    TextButton(
                                        onClick = { viewModel.completeRoutine(routine.id) }
                                    ) { Text("✅") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Renders the days section of the planning card: a divider, a caption, then seven day chips
 * ordered Monday to Sunday. Each chip reads and edits the same caller-owned mutable list,
 * selectedDays, through DayToggleAction. A day counts as selected if the list holds either its
 * numeric code or its short label. Toggling off removes both forms, but toggling on only ever adds
 * the code.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Contenu carte *Jours* sur l'écran Planning — extrait de [PlanningCard].
 *
 * Les jours sont identifiés par leur numéro (1=Dim … 7=Sam) ou par leur libellé court.
 */
class PlanningCardDaysContent(
    private val selectedDays: MutableList<String>,
) {
    /**
     * As an extension on AnimatedVisibilityScope, this can only be called where that scope is the
     * receiver, such as inside AnimatedVisibility content.
     */
    @Composable
    fun AnimatedVisibilityScope.Show() {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // A full-width 1 dp box filled with DividerDark serves as the separator line
                    // above the caption.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(DividerDark),
                    )
                    Text(
                        "Jours sélectionnés",
                        style = MaterialTheme.typography.bodySmall,
                        color = OnSurfaceVariant,
                        fontWeight = FontWeight.Light,
                    )
                    // Each chip gets weight 1f, so the seven chips split the row width evenly
                    // after the 4 dp gaps.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Codes put Sunday at 1 while the display order puts it last, so Dim
                        // renders seventh but is stored as 1.
                        listOf(
                            "Lun" to "2",
                            "Mar" to "3",
                            "Mer" to "4",
                            "Jeu" to "5",
                            "Ven" to "6",
                            "Sam" to "7",
                            "Dim" to "1",
                        ).forEach { (day, dayCode) ->
                            DayChip(
                                day = day,
                                selected = selectedDays.contains(dayCode) || selectedDays.contains(day),
                                onToggle = { DayToggleAction(selectedDays, day, dayCode).invoke() },
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
    }
}

/** Toggles one day: a selected day (by code or label) is removed, else its code is added. */
internal class DayToggleAction(
    private val selectedDays: MutableList<String>,
    private val day: String,
    private val dayCode: String,
) : () -> Unit {
    /**
     * Checking both forms means a day stored by its label, such as Lun, still reads as selected
     * and is cleared on the next tap.
     */
    override fun invoke() {
        if (selectedDays.contains(dayCode) || selectedDays.contains(day)) {
            // Both removes run so that no remaining form of the day keeps it selected, and each
            // call drops one matching entry.
            selectedDays.remove(dayCode)
            selectedDays.remove(day)
        } else {
            // New selections always store the code, never the label; tapping Mer adds 4, for
            // example.
            selectedDays.add(dayCode)
        }
    }
}

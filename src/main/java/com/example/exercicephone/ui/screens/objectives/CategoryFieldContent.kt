/*
 * Renders the category section of an objective form. It reads and writes one
 * `MutableState<ObjectiveType>` that the caller owns. With a non-null domain it only displays the
 * current value. With a null domain it shows a radio list whose clicks write the chosen type back
 * into that same state, so the caller sees the selection on its next read.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.models.ObjectiveType

@Composable
internal fun ColumnScope.CategoryFieldContent(
    domain: String?,
    selectedType: MutableState<ObjectiveType>
) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Text(
            text = "Catégorie",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Si domaine est défini, catégorie verrouillée sur celle du domaine
        if (domain != null) {
            // The locked card only shows whatever `selectedType` already holds. Nothing here
            // derives the category from `domain`, so the caller must set the value before passing
            // a domain.
            Card(
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
                )
            ) {
                // This shows the raw enum name, such as PHYSICAL, rather than the emoji label used
                // in the radio list.
                Text(
                    text = selectedType.value.name,
                    modifier = Modifier.padding(16.dp)
                )
            }
            Text(
                text = "Catégorie définie par le domaine",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp)
            )
        } else {
            // Sélection libre des catégories
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // RIGOUR is filtered out, so it can never be chosen here. If the state already
                // holds RIGOUR, no radio button appears selected.
                ObjectiveType.values().filter { it != ObjectiveType.RIGOUR }.forEach { type ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = selectedType.value == type,
                            onClick = remember(type) { { selectedType.value = type } }
                        )
                        Text(
                            text = when (type) {
                                ObjectiveType.PHYSICAL -> "💪 Physique"
                                ObjectiveType.MENTAL -> "🧠 Mental"
                                ObjectiveType.SLEEP -> "😴 Sommeil"
                                ObjectiveType.FOCUS -> "🎯 Focus"
                                ObjectiveType.NUTRITION -> "🥗 Nutrition"
                                ObjectiveType.CUSTOM -> "⭐ Personnalisé"
                                else -> ""
                            },
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                }
            }
        }
    }
}

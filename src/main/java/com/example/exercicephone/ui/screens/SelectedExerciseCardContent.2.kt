package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.data.CustomExercise
import com.example.exercicephone.ui.theme.OnBackgroundDark

/**
 * Contenu d'une carte d'exercice sélectionné avec contrôles de modification.
 *
 * Affiche l'icône, le nom, la durée ajustable et boutons de réordonnancement et suppression.
 *
 * @param customExercise L'exercice sélectionné avec durée personnalisée.
 * @param onRemove Callback appelé au clic sur l'icône de suppression.
 * @param isFirst Flag indiquant si c'est le premier (désactive le bouton monter).
 * @param onMoveUp Callback appelé au clic sur monter.
 * @param isLast Flag indiquant si c'est le dernier (désactive le bouton descendre).
 * @param onMoveDown Callback appelé au clic sur descendre.
 * @param onDurationChange Callback appelé avec la nouvelle durée (en secondes).
 */
@Composable
internal fun ColumnScope.SelectedExerciseCardContent(
    customExercise: CustomExercise,
    onRemove: () -> Unit,
    isFirst: Boolean,
    onMoveUp: () -> Unit,
    isLast: Boolean,
    onMoveDown: () -> Unit,
    onDurationChange: (Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Boutons de réordonnancement
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // The up button is disabled on the first item, so onMoveUp is never invoked there; a
            // disabled IconButton ignores clicks. The flag is also passed to the icon.
            IconButton(
                onClick = onMoveUp,
                modifier = Modifier.size(28.dp),
                enabled = !isFirst
            ) {
                MoveUpIcon(isFirst)
            }
            // Same rule at the other end: onMoveDown cannot fire on the last item.
            IconButton(
                onClick = onMoveDown,
                modifier = Modifier.size(28.dp),
                enabled = !isLast
            ) {
                MoveDownIcon(isLast)
            }
        }

        // The exercise icon is a string drawn as text, sized by fontSize rather than by an icon
        // modifier.
        Text(
            text = customExercise.exercise.icon,
            fontSize = 32.sp
        )

        // The only weighted child of the row, so the name takes whatever width the fixed-size
        // controls leave. It wraps to at most two lines and is then ellipsized, so long names
        // never push the duration controls off screen.
        Text(
            text = customExercise.exercise.name,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Medium,
            color = OnBackgroundDark,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )

        // Contrôles de durée
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // durationDecrementClick runs during composition and its result becomes the handler,
            // so it captures the customExercise of the latest recomposition.
            IconButton(
                onClick = durationDecrementClick(onDurationChange, customExercise),
                modifier = Modifier.size(32.dp)
            ) {
                DecreaseIcon()
            }

            // The minimum width keeps the plus and minus buttons from shifting as the digit count
            // changes, for example from "5s" to "60s".
            Text(
                text = "${customExercise.customDuration.value}s",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = OnBackgroundDark,
                modifier = Modifier.widthIn(min = 40.dp),
                textAlign = TextAlign.Center
            )

            IconButton(
                onClick = durationIncrementClick(onDurationChange, customExercise),
                modifier = Modifier.size(32.dp)
            ) {
                IncreaseIcon()
            }
        }

        IconButton(onClick = onRemove, modifier = Modifier.size(32.dp)) {
            RemoveIcon()
        }
    }
}

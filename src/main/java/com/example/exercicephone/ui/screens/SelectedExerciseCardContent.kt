package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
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
 * Content of a selected exercise card: reorder buttons, exercise icon and name,
 * duration controls and a remove button.
 *
 * @param customExercise The selected exercise with its custom duration.
 * @param onRemove Called when the remove button is clicked.
 * @param isFirst Disables the move-up button when true.
 * @param onMoveUp Called when the move-up button is clicked.
 * @param isLast Disables the move-down button when true.
 * @param onMoveDown Called when the move-down button is clicked.
 * @param onDurationChange Called with the new duration in seconds.
 */
// The ColumnScope receiver means this can only be invoked inside a Column's content.
@Composable
internal fun ColumnScope.SelectedExerciseCardContent(
    customExercise: CustomExercise,
    onRemove: () -> Unit,
    isFirst: Boolean,
    onMoveUp: () -> Unit,
    isLast: Boolean,
    onMoveDown: () -> Unit,
    onDurationChange: (Int) -> Unit
) {
        // Only the name takes weight(1f), so the icon and all buttons keep their fixed sizes. A
        // long name takes the remaining width, wraps to two lines, then ends in an ellipsis.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Reorder buttons
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Disabled for the first item, so this button never calls onMoveUp there. isFirst
                // is also passed to MoveUpIcon.
                IconButton(
                    onClick = onMoveUp,
                    modifier = Modifier.size(28.dp),
                    enabled = !isFirst,
                    content = {
                        MoveUpIcon(isFirst)()
                    }
                )
                // Disabled for the last item, so this button never calls onMoveDown there. One
                // item can be both first and last, which disables both buttons.
                IconButton(
                    onClick = onMoveDown,
                    modifier = Modifier.size(28.dp),
                    enabled = !isLast,
                    content = {
                        MoveDownIcon(isLast)()
                    }
                )
            }
            
            // Exercise icon
            Text(
                text = customExercise.exercise.icon,
                fontSize = 32.sp
            )
            
            // Exercise name
            Text(
                text = customExercise.exercise.name,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
                color = OnBackgroundDark,
                modifier = Modifier.weight(1f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            
            // Duration controls
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The action is built on every composition and used as the click
                // handler, so that handler acts on the customExercise passed to this composition.
                // Nothing here limits the value it sends to onDurationChange.
                IconButton(
                    onClick = DurationDecrementAction(onDurationChange, customExercise),
                    modifier = Modifier.size(32.dp),
                    content = {
                        Icon(
                            imageVector = Icons.Default.Remove,
                            contentDescription = "Decrease duration",
                            tint = OnBackgroundDark
                        )
                    }
                )
                
                // The minimum width keeps the plus button from shifting as the digit count
                // changes, for example from "5s" to "120s". The value is shown in seconds, the
                // same unit passed to onDurationChange.
                Text(
                    text = "${customExercise.customDuration.value}s",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = OnBackgroundDark,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.widthIn(min = 40.dp)
                )
                
                // Built the same way as the decrease handler, from the same customExercise and
                // onDurationChange.
                IconButton(
                    onClick = DurationIncrementAction(onDurationChange, customExercise),
                    modifier = Modifier.size(32.dp),
                    content = {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Increase duration",
                            tint = OnBackgroundDark
                        )
                    }
                )
            }
            
            // Delete button
            IconButton(
                onClick = onRemove,
                modifier = Modifier.size(32.dp),
                content = {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Remove exercise",
                        tint = OnBackgroundDark
                    )
                }
            )
        }
    }

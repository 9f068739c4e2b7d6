/*
 * Builds the end-of-session screen for a simple timed workout, laid out inside a caller's column.
 * A header with an emoji, a congratulation title and the session name sits above a row of two
 * stats: the total elapsed time and the number of exercises in the list. The time is read from
 * shared mutable state, so its text recomposes whenever that value changes. The finish button
 * hands control to FinishTimerClick, which uses the fromFocusBreak flag to decide how far to pop
 * the navigation back stack.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.ui.components.timer.FlowControlButton

/**
 * Contenu de fin pour les séances chronométrées simples.
 */
@Composable
fun ColumnScope.SimpleTimerContent(
    name: String,
    totalElapsedTime: MutableState<Int>,
    exercises: List<Exercise>,
    fromFocusBreak: Boolean,
    navController: NavController
) {
    // Padding of 32 dp applies on every side, so the content is 64 dp narrower than the parent.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "🎉",
            fontSize = 72.sp
        )

        Spacer(Modifier.height(16.dp))

        Text(
            text = "Félicitations !",
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineMedium
                .copy(letterSpacing = 0.2.sp)
        )

        Text(
            text = name,
            color = Color.White.copy(alpha = 0.7f),
            fontWeight = FontWeight.Normal,
            style = MaterialTheme.typography.titleMedium
                .copy(letterSpacing = 0.15.sp)
        )

        Spacer(Modifier.height(24.dp))

        // SpaceEvenly gives equal gaps before, between and after the two stat columns.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Reading value during composition subscribes this text to the state, so each
                // update re-renders the duration.
                Text(
                    text = formatTime(totalElapsedTime.value),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge
                        .copy(letterSpacing = 0.15.sp)
                )
                Text(
                    text = "Durée totale",
                    color = Color.White.copy(alpha = 0.6f),
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.bodySmall
                        .copy(letterSpacing = 0.1.sp)
                )
            }

            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = exercises.size.toString(),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge
                        .copy(letterSpacing = 0.15.sp)
                )
                Text(
                    text = "Exercices",
                    color = Color.White.copy(alpha = 0.6f),
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.bodySmall
                        .copy(letterSpacing = 0.1.sp)
                )
            }
        }

        Spacer(Modifier.height(32.dp))

        // The button is always enabled, and every tap goes straight to FinishTimerClick.
        FlowControlButton(
            onClick = { FinishTimerClick(fromFocusBreak, navController) },
            label = "Terminer",
            modifier = Modifier.fillMaxWidth(),
            enabled = true
        ) {
            // The icon only decorates the visible label, so a null description keeps accessibility
            // services from announcing it on top of the text.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null
            )
        }
    }
}

// Ends the timer screen: back to the focus timer after a focus break, else one step back.
internal fun FinishTimerClick(fromFocusBreak: Boolean, navController: NavController) {
    if (fromFocusBreak) {
        // Pops every destination above the focusTimer route and leaves that route on top. If the
        // route is not on the back stack, nothing is popped and the call returns false.
        navController.popBackStack("focusTimer", inclusive = false)
    } else {
        // Removes only the current destination, returning to the screen that opened it.
        navController.popBackStack()
    }
}

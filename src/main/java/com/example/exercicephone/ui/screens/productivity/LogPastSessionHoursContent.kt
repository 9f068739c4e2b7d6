/*
 * Lets the user step an hour count, held in a MutableState the caller owns, up or down by one
 * within 0 to 24. Both buttons write straight into that shared state, so the caller sees each
 * change at once and the displayed number redraws from the same value.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.example.exercicephone.ui.theme.OnBackgroundDark

// Content of the hours picker card: increase button, current value, decrease button.
@Composable
internal fun ColumnScope.HoursPickerCardContent(
    tempHours: MutableState<Int>
) {
    // Fills the card and spreads the three children evenly from top to bottom, centred across.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The guard caps the count at 24, so 23 becomes 24 and a tap at 24 does nothing.
        IconButton(
            onClick = {
                if (tempHours.value < 24) {
                    tempHours.value += 1
                }
            }
        ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowUp,
                contentDescription = "Increase Hours",
                tint = OnBackgroundDark
            )
        }

        // Reading tempHours.value here ties this Text to the state, so every tap redraws the
        // number.
        Text(
            text = tempHours.value.toString(),
            color = OnBackgroundDark,
            style = MaterialTheme.typography.headlineMedium
        )

        // Mirrors the increase guard with 0 as the floor, so 1 becomes 0 and the count never goes
        // negative.
        IconButton(
            onClick = {
                if (tempHours.value > 0) {
                    tempHours.value -= 1
                }
            }
        ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = "Decrease Hours",
                tint = OnBackgroundDark
            )
        }
    }
}

/*
 * Shows a scrollable list of four preset focus lengths and reports the chosen length to the
 * caller. QuickFocusScreen builds the presets, wraps the list in SwipeableQuickScreen and turns
 * each preset into a FocusDurationCard. Tapping a card first calls onBack, then onStartFocus with
 * that preset's minutes. FocusDurationCard only draws one preset and forwards the tap, holding no
 * state of its own.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Tertiary

@Composable
fun QuickFocusScreen(
    onBack: () -> Unit,
    onStartFocus: (Int) -> Unit
) {
    // Each pair is minutes to label, and list order is display order; only the first value ever
    // reaches onStartFocus, while the label is display text.
    val focusDurations = listOf(
        25 to "Pomodoro",
        45 to "Focus court",
        60 to "Focus standard",
        90 to "Deep Work"
    )

    // onBack is given to SwipeableQuickScreen and is also called by every card, so leaving the
    // screen and picking a preset share one callback.
    SwipeableQuickScreen(onBack = onBack) {
        // The gradient sits on the list itself, so it fills the whole screen behind the cards even
        // when the cards are shorter than the screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(BackgroundDark, BackgroundDarkEnd)
                    )
                ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Destructures each pair; for 90 to "Deep Work", minutes is 90 and the card later
            // calls onStartFocus(90).
            items(focusDurations) { (minutes, label) ->
                FocusDurationCard(duration = minutes, label = label) {
                    // The caller's back action runs before the focus request, so the caller hears
                    // about leaving this screen first and the chosen minutes second.
                    onBack()
                    onStartFocus(minutes)
                }
            }
        }
    }
}

/**
 * Internal, so other files in the same module can reuse this card.
 */
@Composable
internal fun FocusDurationCard(duration: Int, label: String, onClick: () -> Unit) {
    KinosGlassCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        isHighlighted = false,
        cornerRadius = 18.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The label is upper-cased when shown, so "Focus court" appears as "FOCUS COURT".
                Text(
                    text = label.uppercase(),
                    color = OnSurfaceVariant,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Light,
                    letterSpacing = 1.5.sp,
                    style = MaterialTheme.typography.labelSmall
                )
                Text(
                    text = "$duration minutes",
                    color = OnBackgroundDark,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The same minutes appear twice, as "45 minutes" in the text column and as a bare "45"
            // in this badge, which has a 20% alpha Tertiary fill behind Tertiary text.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Tertiary.copy(alpha = 0.2f)
            ) {
                Text(
                    text = "$duration",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = Tertiary,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

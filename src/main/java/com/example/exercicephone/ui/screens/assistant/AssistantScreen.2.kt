package com.example.exercicephone.ui.screens.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnSurfaceVariant

// Typing indicator bubble: a full-width row holding a glass card of fixed width.
@Composable
private fun TypingIndicatorBubble() {
    // Filling the width and arranging from Start keeps the card at the leading edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        KinosGlassCard(
            modifier = Modifier.width(80.dp),
            cornerRadius = 18.dp
        ) {
            // Three 8dp dots with two 4dp gaps span 3*8 + 2*4 = 32dp of the card's fixed 80dp
            // width.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                repeat(3) {
                    // clip comes before background so the fill is painted only inside the circle;
                    // in the other order the 8dp box would show as a square.
                    Spacer(
                        Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(
                                color = OnSurfaceVariant
                            )
                    )
                }
            }
        }
    }
}

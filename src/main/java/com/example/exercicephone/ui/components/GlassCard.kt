/*
 * Draws a rounded dark card that can be clicked, with two optional effects: a gradient border when
 * highlighted and soft glow rings painted behind it. The glow's strength is one animated value,
 * driven by both flags together and read by the ring drawing, so the rings fade in and out instead
 * of popping.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    isHighlighted: Boolean = false,
    hasGlow: Boolean = false,
    glowColor: Color = Color.White,
    content: @Composable () -> Unit
) {
    // Goes to 1 only when both hasGlow and isHighlighted are set. With hasGlow alone, the Canvas
    // is still composed but every ring has alpha 0.
    val animatedGlow by animateFloatAsState(
        targetValue = if (hasGlow && isHighlighted) 1f else 0f,
        animationSpec = tween(
            durationMillis = 2000,
            easing = FastOutSlowInEasing
        ),
        label = "glow"
    )

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (hasGlow) {
            // Declared before the Card, so it draws underneath it, shifted 4dp down.
            Canvas(
                modifier = Modifier
                    .matchParentSize()
                    .offset(y = 4.dp)
            ) {
                // Concentric glow rings, drawn from the outermost inwards
                for (i in 3 downTo 0) {
                    // For a 100px short side, i=3 gives radius 105px at alpha 0.06×glow and i=0
                    // gives 60px at 0.015×glow. Smaller rings paint over larger ones, so alpha
                    // builds up toward the centre.
                    drawCircle(
                        color = glowColor.copy(alpha = animatedGlow * (0.015f * (i + 1))),
                        radius = size.minDimension * (0.6f + i * 0.15f),
                        center = center
                    )
                }
            }
        }

        // A null onClick gives a no-op lambda but also sets enabled to false, so the card does not
        // respond to clicks.
        Card(
            onClick = onClick ?: {},
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (isHighlighted) {
                        // Uses the card's own 16dp shape so the border follows its corners.
                        Modifier.border(
                            0.5.dp,
                            Brush.verticalGradient(
                                listOf(Color.White.copy(alpha = 0.15f), Color.White.copy(alpha = 0.05f))
                            ),
                            RoundedCornerShape(16.dp)
                        )
                    } else {
                        Modifier
                    }
                ),
            enabled = onClick != null,
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF16161A)
            )
        ) {
            // endY is in pixels, so the sheen covers only the top 150px whatever the card's
            // height.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.White.copy(alpha = 0.02f),
                                Color.Transparent
                            ),
                            startY = 0f,
                            endY = 150f
                        )
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    }
}

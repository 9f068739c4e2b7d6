/*
 * Holds three stateless drawing components: a pill-shaped bar whose fill animates toward a clamped
 * progress value, a horizontal line with a dot at its center, and a filter chip made from a single
 * styled Text. Apart from the animation, progress and selection come entirely from the caller.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.GlowPrimary
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * Barre de progression arrondie : piste, remplissage animé (progress de 0 à 1) et reflet en haut
 * du remplissage.
 */
@Composable
fun KinosLiquidProgress(
    progress: Float,
    modifier: Modifier = Modifier,
    trackColor: Color = SurfaceVariantDark,
    progressColor: Color = Primary,
    glowColor: Color = GlowPrimary
) {
    // The target is clamped first, so 1.3 animates to 1 and -0.2 to 0. Each new value starts a 600
    // ms tween from wherever the animation currently is.
    val animated by animateFloatAsState(progress.coerceIn(0f, 1f), tween(600), label = "liquid")
    // RoundedCornerShape(50) means 50 percent of the shorter side, which makes both ends fully
    // round.
    Box(modifier = modifier.clip(RoundedCornerShape(50)).background(trackColor)) {
        // The fill's width is the animated fraction of the track, so 0.25 on a 200 px track gives
        // 50 px and 0 shows no fill. It gets the same pill clip so its leading edge is rounded,
        // and the glow fades from glowColor at the top to transparent at the bottom over
        // progressColor.
        Box(
            modifier = Modifier
                .fillMaxWidth(animated)
                .fillMaxHeight()
                .clip(RoundedCornerShape(50))
                .background(progressColor)
                .background(Brush.verticalGradient(listOf(glowColor, Color.Transparent)))
        )
    }
}

/**
 * Séparateur fin avec un point lumineux au centre.
 */
@Composable
fun KinosNeuralDivider(
    modifier: Modifier = Modifier,
    dividerColor: Color = DividerDark,
    coreColor: Color = OnBackgroundDark.copy(alpha = 0.2f)
) {
    // Canvas gets its width only from the caller's modifier, so without something like
    // fillMaxWidth nothing is visible; the 8 dp height leaves room for the 6 dp dot.
    Canvas(modifier = modifier.height(8.dp)) {
        // The line and the dot share the vertical center, which is 4 dp down on the 8 dp height.
        val y = size.height / 2
        drawLine(dividerColor, Offset(0f, y), Offset(size.width, y), strokeWidth = 1.dp.toPx())
        drawCircle(coreColor, radius = 3.dp.toPx(), center = Offset(size.width / 2, y))
    }
}

/**
 * Puce de filtre en verre, soulignée en Primary quand elle est choisie.
 */
@Composable
fun KinosFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(16.dp)
    // The chip is the Text itself, carrying the clip, background, border, clickable and padding.
    // Padding comes after clickable, so the whole chip is tappable, and selection changes
    // background, border, text color and weight together.
    Text(
        text = label,
        modifier = modifier
            .clip(shape)
            .background(if (selected) Primary.copy(alpha = 0.2f) else Color.White.copy(alpha = 0.05f))
            .border(1.dp, if (selected) Primary else Color.White.copy(alpha = 0.1f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (selected) Primary else OnSurfaceVariant,
        fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
    )
}

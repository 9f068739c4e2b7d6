/*
 * Draws a rounded glass-style card by stacking translucent layers on a clipped Column: an optional
 * SurfaceDark veil, a white veil, a highlight tint, a top-to-bottom sheen, a drawBehind layer
 * built by KinosGlassCardInsetBorderA and a 1 dp outline. Layers paint in modifier order, so each
 * later background sits over the earlier ones, and the caller's content is laid out inside the
 * padding.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.GlowPrimary
import com.example.exercicephone.ui.theme.SurfaceDark

/**
 * Carte en verre dépoli : voile blanc translucide, reflet en haut, bordure fine et ombre
 * intérieure. Mise en avant, la bordure et le fond prennent glowColor.
 * blurRadius est l'opacité du voile de surface qui dépolit ce qui est derrière, brightnessLevel
 * celle du reflet.
 */
@Composable
fun KinosGlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    onClick: (() -> Unit)? = null,
    isHighlighted: Boolean = false,
    glowColor: Color = GlowPrimary,
    backgroundAlpha: Float = 0.05f,
    borderAlpha: Float = 0.1f,
    contentPadding: Dp = 16.dp,
    blurRadius: Float = 0f,
    brightnessLevel: Float = 0.04f,
    content: @Composable ColumnScope.() -> Unit
) {
    // One shape is shared by the clip, the backgrounds and the border so they all follow the same
    // corners.
    val shape = RoundedCornerShape(cornerRadius)
    // The clip comes first, so every layer and the click ripple stay inside the rounded shape.
    // With the default blurRadius of 0 the SurfaceDark layer is fully transparent, while 0.6 would
    // paint it at 60 % opacity. clickable is added only when onClick is non-null and comes before
    // padding, so taps on the padding count too.
    Column(
        modifier = modifier
            .clip(shape)
            .background(SurfaceDark.copy(alpha = blurRadius), shape)
            .background(Color.White.copy(alpha = backgroundAlpha), shape)
            .background(if (isHighlighted) glowColor.copy(alpha = 0.1f) else Color.Transparent, shape)
            .background(Brush.verticalGradient(listOf(Color.White.copy(alpha = brightnessLevel), Color.Transparent)), shape)
            .drawBehind(KinosGlassCardInsetBorderA(cornerRadius))
            .border(1.dp, if (isHighlighted) glowColor else Color.White.copy(alpha = borderAlpha), shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(contentPadding),
        content = content
    )
}

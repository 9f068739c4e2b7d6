/*
 * Provides shared pieces for the timer screens: a seconds formatter, a gradient button, a thin
 * progress bar, a large time readout, a next-phase preview and a current-phase card. Apart from
 * white outlines, colors come from FlowStateColors. FlowTimeDisplay formats through
 * formatTimerTime and NextPhasePreview embeds FlowProgressBar, so a change to either carries into
 * those components. None of them hold state; they draw only what the caller passes.
 */
package com.example.exercicephone.ui.components.timer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Secondes en "m:ss" : 90 donne "1:30". */
internal fun formatTimerTime(seconds: Int): String = "%d:%02d".format(seconds / 60, seconds % 60)

/**
 * Bouton des écrans de timer : dégradé de flow s'il est principal, verre sombre sinon.
 */
@Composable
fun FlowControlButton(
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    isPrimary: Boolean = true,
    enabled: Boolean = true,
    icon: @Composable () -> Unit
) {
    // One shape is shared by the clip and the border so the outline follows the clipped corners.
    val shape = RoundedCornerShape(16.dp)
    // A primary button draws its icon and label in FlowStateColors.Background over the gradient; a
    // secondary one uses TextPrimary.
    val contentColor = if (isPrimary) FlowStateColors.Background else FlowStateColors.TextPrimary
    // A primary button's outline has alpha 0, so it is invisible. enabled = false stops clicks,
    // and because alpha comes after background and border, only the icon and label fade to 50 %
    // while the gradient and outline keep full opacity.
    Row(
        modifier = modifier
            .height(56.dp)
            .clip(shape)
            .background(
                if (isPrimary) Brush.horizontalGradient(listOf(FlowStateColors.FlowStart, FlowStateColors.FlowMid))
                else Brush.horizontalGradient(listOf(FlowStateColors.Surface, FlowStateColors.GlowSurface))
            )
            .border(1.dp, Color.White.copy(alpha = if (isPrimary) 0f else 0.1f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Material Icon tints with LocalContentColor by default, so an Icon placed in the slot
        // takes the button's content color without being told.
        CompositionLocalProvider(LocalContentColor provides contentColor) { icon() }
        Text(text = label, color = contentColor, fontWeight = FontWeight.Medium, fontSize = 15.sp)
    }
}

/**
 * Barre de progression fine, dégradé de flow pendant l'effort, de repos pendant la pause.
 */
@Composable
fun FlowProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    isResting: Boolean = false
) {
    // Resting only swaps the flow gradient for the rest gradient; size and track stay the same.
    val colors = if (isResting) listOf(FlowStateColors.RestStart, FlowStateColors.RestEnd)
    else listOf(FlowStateColors.FlowStart, FlowStateColors.FlowEnd)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(6.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(FlowStateColors.GlowSurface)
    ) {
        // Progress is clamped, so 1.5 fills the track and negative values show nothing. The
        // gradient spans only the filled part, so at 0.1 the whole color ramp is squeezed into the
        // first tenth of the track.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .fillMaxHeight()
                .background(Brush.horizontalGradient(colors))
        )
    }
}

/**
 * Temps restant en grand, en "m:ss".
 */
@Composable
fun FlowTimeDisplay(
    timeRemaining: Int,
    modifier: Modifier = Modifier
) {
    // The input is in seconds and hours are not split out, so 605 shows "10:05" and 3600 shows
    // "60:00".
    Text(
        text = formatTimerTime(timeRemaining),
        modifier = modifier,
        color = FlowStateColors.TextPrimary,
        fontSize = 72.sp,
        fontWeight = FontWeight.Light,
        letterSpacing = 2.sp
    )
}

/**
 * Aperçu de la phase suivante, avec la progression d'ensemble en bas.
 */
@Composable
fun NextPhasePreview(
    nextPhaseName: String,
    nextPhaseDuration: String,
    modifier: Modifier = Modifier,
    progress: Float = 0f
) {
    // nextPhaseDuration is shown as given, with no formatting here, and the default progress of 0
    // draws an empty bar.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(FlowStateColors.Surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text("ENSUITE", color = FlowStateColors.TextMuted, fontSize = 10.sp, letterSpacing = 1.5.sp)
                Text(nextPhaseName, color = FlowStateColors.TextPrimary, fontSize = 16.sp)
            }
            Text(nextPhaseDuration, color = FlowStateColors.TextSecondary, fontSize = 14.sp)
        }
        // This bar never shows resting colors, because isResting is left at its default.
        FlowProgressBar(progress = progress)
    }
}

/**
 * Carte de la phase en cours : nom, avancement et type d'exercice quand il est connu.
 */
@Composable
fun PhaseCard(
    phaseName: String,
    exerciseProgress: String,
    exerciseType: String?,
    modifier: Modifier = Modifier
) {
    // SpaceBetween pushes the type badge to the right edge; without a badge, the text column
    // stands alone on the left.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(FlowStateColors.Surface)
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(18.dp))
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(phaseName, color = FlowStateColors.TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
            Text(exerciseProgress, color = FlowStateColors.TextSecondary, fontSize = 13.sp)
        }
        // A null exerciseType hides the badge entirely, but an empty string still draws an empty
        // tinted pill.
        if (exerciseType != null) {
            Text(
                text = exerciseType,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(FlowStateColors.FlowMid.copy(alpha = 0.2f))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = FlowStateColors.TextPrimary,
                fontSize = 12.sp
            )
        }
    }
}

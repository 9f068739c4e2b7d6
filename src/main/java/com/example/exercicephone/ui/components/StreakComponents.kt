/*
 * Compose pieces that show a day streak: a pulsing badge, a card with progress toward the next
 * threshold, a celebration overlay that closes itself, and a toast whose visibility the caller
 * drives. The threshold ladder 3, 7, 14, 21, 30, 50, 100, 365 is written out in several places:
 * the lower-bound table inside MomentumZone, getNextMilestone, getPreviousMilestone, and both
 * message tables. Changing one copy without the others puts them out of step. StreakBadge and
 * MomentumZone each map StreakLevel to the same colours, differing only for NONE.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.StreakLevel
import com.example.exercicephone.data.models.StreakResult
import com.example.exercicephone.ui.components.timer.FlowStateColors
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import kotlinx.coroutines.delay

/**
 * BADGE COMPACT
 * Emoji du niveau et nombre de jours de série
 */
@Composable
fun StreakBadge(
    streak: Int,
    level: StreakLevel,
    modifier: Modifier = Modifier,
    showShield: Boolean = false,
    compact: Boolean = true
) {
    // One infinite transition drives both the glow and the pulse, so they run on the same clock
    // but with different periods (2000 ms and 3000 ms, each reversing).
    val infiniteTransition = rememberInfiniteTransition(label = "streakGlow")

    // The glow alpha swings between 0.3 and 0.6. It is halved where the glow is drawn, so the
    // visible tint ranges from 0.15 to 0.3.
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.6f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow"
    )

    // When the streak is zero or the level is NONE, both ends are 1f. The transition keeps running
    // but the badge does not visibly pulse.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (streak > 0 && level != StreakLevel.NONE) 1.05f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // NONE falls back to the secondary text colour. The same colour tints the border gradient and
    // the day count.
    val streakColor = when (level) {
        StreakLevel.STAR -> Color(0xFFFFD700)
        StreakLevel.DIAMOND -> Color(0xFF9B59B6)
        StreakLevel.LIGHTNING -> Color(0xFF3498DB)
        StreakLevel.FIRE -> Color(0xFFFF6B6B)
        StreakLevel.SEED -> Color(0xFF52B788)
        StreakLevel.NONE -> FlowStateColors.TextSecondary
    }

    // The pulse scale applies to the caller's modifier, so the whole badge grows by up to 5
    // percent around its own centre.
    Box(
        modifier = modifier.scale(scale),
        contentAlignment = Alignment.TopStart
    ) {
        // Glow behind
        if (level != StreakLevel.NONE && streak > 0) {
            // matchParentSize makes the glow take the Surface's measured size without adding to
            // the Box's size. Blur only takes effect on Android 12 and later; on older versions
            // the tinted rounded rectangle is drawn sharp.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .blur(10.dp)
                    .background(
                        streakColor.copy(alpha = glowAlpha * 0.5f),
                        RoundedCornerShape(12.dp)
                    )
            )
        }

        // The border gradient runs from 0.6 to 0.3 alpha of the level colour, so the outline fades
        // across the badge.
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = FlowStateColors.Surface.copy(alpha = 0.9f),
            modifier = Modifier.border(
                1.dp,
                Brush.linearGradient(listOf(streakColor.copy(alpha = 0.6f), streakColor.copy(alpha = 0.3f))),
                RoundedCornerShape(12.dp)
            )
        ) {
            Row(
                modifier = Modifier.padding(
                    horizontal = if (compact) 8.dp else 12.dp,
                    vertical = if (compact) 4.dp else 8.dp
                ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Bouclier si actif
                if (showShield) {
                    // The shield appears before the level emoji, and only when the caller passes
                    // showShield.
                    Text(
                        "🛡️",
                        fontSize = if (compact) 12.sp else 16.sp,
                        modifier = Modifier.padding(end = 4.dp)
                    )
                }

                Text(
                    text = level.emoji,
                    fontSize = if (compact) 14.sp else 18.sp
                )

                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text = "$streak",
                    color = streakColor,
                    fontWeight = FontWeight.Bold,
                    style = if (compact) MaterialTheme.typography.bodyMedium
                    else MaterialTheme.typography.bodyLarge
                )

                // The level label appears only in the non-compact layout, and never for NONE, so
                // compact badges show just the icon(s) and the count.
                if (!compact && level != StreakLevel.NONE) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = level.label,
                        color = FlowStateColors.TextSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * MOMENTUM ZONE
 * Affiche : nombre de jours, prochain palier (si existe)
 */
@Composable
fun MomentumZone(
    globalStreak: Int,
    level: StreakLevel,
    nextMilestone: Int,
    modifier: Modifier = Modifier
) {
    // isPressed exists only for the press-bounce animation. The LaunchedEffect at the end of this
    // function resets it.
    var isPressed by remember { mutableStateOf(false) }
    // The spring is medium-bouncy and low-stiffness, so after the 100 ms reset the card overshoots
    // slightly on its way back to 1f.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.96f else 1f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow)
    )

    val infiniteTransition = rememberInfiniteTransition(label = "momentum")
    // The emoji pulses independently of the press scale. It breathes to 8 percent larger over 2500
    // ms and back.
    val emojiScale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.08f,
        animationSpec = infiniteRepeatable(tween(2500, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "emojiPulse"
    )

    // Progress is the fraction of the gap between the previous and next thresholds. Example:
    // streak 10 with nextMilestone 14 gives prev 7, range 7, progress 3, so 3/7 ≈ 0.43. If
    // nextMilestone does not exceed the streak (for example 0 from getNextMilestone past 365), the
    // bar is full.
    val progress = if (nextMilestone > globalStreak) {
        // These lower bounds match getPreviousMilestone case by case.
        val prevMilestone = when {
            globalStreak < 3 -> 0
            globalStreak < 7 -> 3
            globalStreak < 14 -> 7
            globalStreak < 21 -> 14
            globalStreak < 30 -> 21
            globalStreak < 50 -> 30
            globalStreak < 100 -> 50
            globalStreak < 365 -> 100
            else -> 365
        }
        // coerceIn on the division clamps the result to 0..1 when the caller's nextMilestone does
        // not line up with this table.
        val range = nextMilestone - prevMilestone
        val progress = globalStreak - prevMilestone
        (progress.toFloat() / range.toFloat()).coerceIn(0f, 1f)
    } else 1f

    // NONE uses a fixed grey here rather than the badge's secondary text colour.
    val accentColor = when (level) {
        StreakLevel.STAR -> Color(0xFFFFD700)
        StreakLevel.DIAMOND -> Color(0xFF9B59B6)
        StreakLevel.LIGHTNING -> Color(0xFF3498DB)
        StreakLevel.FIRE -> Color(0xFFFF6B6B)
        StreakLevel.SEED -> Color(0xFF52B788)
        StreakLevel.NONE -> Color(0xFF6B7280)
    }

    // The click only flips isPressed, so a tap produces the shrink-and-bounce and nothing else.
    // The scale comes after the fixed 100 dp height, so the card shrinks visually without changing
    // its layout slot.
    KinosGlassCard(
        modifier = modifier.fillMaxWidth().height(100.dp).scale(scale),
        onClick = { isPressed = true },
        isHighlighted = false,
        cornerRadius = 18.dp
    ) {
        // This Box stacks the content Row and the progress bar. The bar is aligned to the bottom
        // edge and overlaps the Row's vertical padding area.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Gauche : Emoji + série
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The scale is applied before the clip, so the circular tinted background grows
                // along with the emoji.
                Box(
                    modifier = Modifier.size(60.dp).scale(emojiScale).clip(CircleShape)
                        .background(accentColor.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = level.emoji, fontSize = 32.sp)
                }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                    Text(text = "SÉRIE", color = OnSurfaceVariant, fontSize = 9.sp,
                        fontWeight = FontWeight.Light, letterSpacing = 2.sp, style = MaterialTheme.typography.labelSmall)
                    Text(text = "$globalStreak jours", color = OnBackgroundDark, fontSize = 24.sp,
                        fontWeight = FontWeight.Medium, style = MaterialTheme.typography.headlineSmall)
                    Text(text = level.label, color = OnSurfaceVariant.copy(alpha = 0.7f),
                        fontSize = 11.sp, style = MaterialTheme.typography.bodySmall)
                }
            }

            // Droite : Prochain palier
            if (nextMilestone > globalStreak) {
                // This right-hand column disappears past the last threshold, because nextMilestone
                // is then 0 and not greater than the streak.
                Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
                    // This shows the remaining days. Example: streak 10 and next 14 show "4" above
                    // "jours pour 14".
                    Text(text = "${nextMilestone - globalStreak}", color = OnBackgroundVariant, fontSize = 28.sp,
                        fontWeight = FontWeight.Light, style = MaterialTheme.typography.headlineMedium)
                    Text(text = "jours pour $nextMilestone", color = OnSurfaceVariant.copy(alpha = 0.6f),
                        fontSize = 10.sp, textAlign = TextAlign.End, style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        // Progress bar
        Box(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp).padding(bottom = 10.dp).height(3.dp)
        ) {
            // The track is full width. The filled bar below is drawn over it, starting from the
            // left.
            Box(modifier = Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(1.5.dp)).background(SurfaceVariantDark.copy(alpha = 0.4f)))
            // fillMaxWidth takes progress as a fraction of the track. At 0 the bar has no width;
            // at 1 it covers the track.
            Box(modifier = Modifier.fillMaxWidth(progress).height(3.dp).clip(RoundedCornerShape(1.5.dp)).background(accentColor.copy(alpha = 0.8f)))
        }
        }
    }
    // Keyed on isPressed, so the effect restarts on each press. After 100 ms it clears the flag,
    // and the spring then returns the scale to 1f.
    LaunchedEffect(isPressed) { if (isPressed) { kotlinx.coroutines.delay(100); isPressed = false } }
}

/**
 * CÉLÉBRATION DE MILESTONE
 */
@Composable
fun StreakCelebration(
    streakResult: StreakResult,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // visible starts false so that AnimatedVisibility plays its enter animation when the effect
    // sets it to true.
    var visible by remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once each time the celebration enters composition.
    LaunchedEffect(Unit) {
        visible = true
        delay(3000) // Auto-dismiss après 3 sec
        visible = false
        // The 300 ms pause gives the fade-and-shrink exit time to play before the caller is told
        // to remove the overlay.
        delay(300)
        onDismiss()
    }

    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + scaleIn(initialScale = 0.8f),
        exit = fadeOut() + scaleOut(targetScale = 0.8f)
    ) {
        // The full-size Box catches a tap anywhere over its area, including on the card. The
        // remembered interaction source with a null indication suppresses the ripple.
        Box(
            modifier = modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { visible = false
                   // A tap hides the overlay and calls onDismiss immediately, without waiting for
                   // the exit animation.
                   onDismiss() },
            contentAlignment = Alignment.Center
        ) {
            Card(
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(
                    containerColor = FlowStateColors.Surface.copy(alpha = 0.95f)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
            ) {
                Column(
                    modifier = Modifier
                        .padding(32.dp)
                        .widthIn(min = 200.dp, max = 280.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Emoji anime
                    val infiniteTransition = rememberInfiniteTransition(label = "celebration")
                    // This pulse is faster than the others (500 ms each way, up to 1.15x), giving
                    // a livelier bounce for the celebration.
                    val emojiScale by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1.15f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(500),
                            repeatMode = RepeatMode.Reverse
                        ),
                        label = "emojiScale"
                    )

                    Text(
                        text = streakResult.level.emoji,
                        fontSize = 56.sp,
                        modifier = Modifier.scale(emojiScale)
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Message
                    Text(
                        text = when (streakResult.currentStreak) {
                            3 -> "L'habitude se forme!"
                            7 -> "Une semaine complète!"
                            14 -> "Deux semaines de discipline!"
                            21 -> "21 jours, l'habitude est créée!"
                            30 -> "Un mois entier!"
                            50 -> "50 jours! Constance!"
                            100 -> "100 jours! Légende!"
                            365 -> "UN AN! Inarrêtable!"
                            else -> "Continue!"
                        },
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = FlowStateColors.TextPrimary,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = "Série globale : ${streakResult.currentStreak} jours",
                        style = MaterialTheme.typography.bodyLarge,
                        color = FlowStateColors.TextSecondary
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = getMotivationalMessage(streakResult.currentStreak),
                        style = MaterialTheme.typography.bodyMedium,
                        color = FlowStateColors.Primary,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * TOAST DISCRET avec emoji et message
 */
@Composable
fun StreakToast(
    message: String,
    emoji: String,
    visible: Boolean,
    modifier: Modifier = Modifier
) {
    // The caller owns visible, and nothing here hides the toast on a timer. The lambdas return
    // pixels, so the toast slides in from 50 px above its resting position and leaves the same
    // way.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { -50 }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -50 }) + fadeOut()
    ) {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = FlowStateColors.Surface.copy(alpha = 0.95f)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = emoji,
                    fontSize = 20.sp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = FlowStateColors.TextPrimary
                )
            }
        }
    }
}

/**
 * Returns the smallest threshold strictly above the streak, so reaching a threshold points to the
 * next one: 7 gives 14, and 6 gives 7. Negative input gives 3. From 365 upward it returns 0, which
 * MomentumZone treats as "no next threshold".
 */
internal fun getNextMilestone(currentStreak: Int): Int = when {
    currentStreak < 3 -> 3
    currentStreak < 7 -> 7
    currentStreak < 14 -> 14
    currentStreak < 21 -> 21
    currentStreak < 30 -> 30
    currentStreak < 50 -> 50
    currentStreak < 100 -> 100
    currentStreak < 365 -> 365
    else -> 0
}

/**
 * Returns the largest threshold at or below the streak, or 0 below 3. Example: 6 gives 3, and 7
 * gives 7. From 365 upward it stays at 365.
 */
internal fun getPreviousMilestone(currentStreak: Int): Int = when {
    currentStreak < 3 -> 0
    currentStreak < 7 -> 3
    currentStreak < 14 -> 7
    currentStreak < 21 -> 14
    currentStreak < 30 -> 21
    currentStreak < 50 -> 30
    currentStreak < 100 -> 50
    currentStreak < 365 -> 100
    else -> 365
}

/**
 * Exact matches only: 8 or 366 fall to the default. The texts extend the celebration titles for
 * the same days.
 */
internal fun getMotivationalMessage(streak: Int): String = when (streak) {
    3 -> "L'habitude se forme!"
    7 -> "Une semaine complète! Incroyable!"
    14 -> "Deux semaines de discipline!"
    21 -> "21 jours, l'habitude est créée!"
    30 -> "Un mois entier! Tu es une machine!"
    50 -> "50 jours! La constance paie!"
    100 -> "100 jours! Légende absolue!"
    365 -> "UN AN! Tu es inarrêtable!"
    else -> "Continue comme ça!"
}

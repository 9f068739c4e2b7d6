/*
 * Draws a floating action button anchored at the bottom end of its container; while isExpanded is
 * true, it dims everything behind it and stacks menu chips above it. The caller owns the expansion
 * state: the overlay tap, the FAB tap and each chip tap all call onToggle, and the composables
 * here only react to isExpanded. ExpandableFABMenu gives each chip a staggered delay,
 * FABMenuItemChip turns isExpanded into a delayed local visibility flag, and MenuChipContent runs
 * the item's action before collapsing. The FAB and the chips each set a short pressed flag, which
 * a LaunchedEffect clears after 100 ms to make a brief shrink-and-return pulse.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceDark

/**
 * FAB menu animé avec contenu personnalisé
 * S'étend vers le HAUT de l'écran
 */
@Composable
fun ExpandableFABMenu(
    isExpanded: Boolean,
    onToggle: () -> Unit,
    menuItems: List<FABMenuItem>,
    modifier: Modifier = Modifier,
    fabColor: Color = Color(0xFF1A1A1A),
    fabContentColor: Color = Color.White
) {
    // Container principal aligné en bas à droite
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomEnd
    ) {
        // Overlay semi-transparent pour fermer le menu
        AnimatedVisibility(
            visible = isExpanded,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 200,
                    easing = FastOutSlowInEasing
                )
            ),
            exit = fadeOut(
                animationSpec = tween(
                    durationMillis = 150,
                    easing = FastOutSlowInEasing
                )
            )
        ) {
            // A dedicated interaction source with indication = null makes the overlay react to
            // taps without a ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // The overlay is declared before the Column, so it is drawn underneath it; taps on the
            // chips or the FAB reach them, and only taps elsewhere land here.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(com.example.exercicephone.ui.theme.BackgroundDark.copy(alpha = 0.7f))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        // The overlay exists only while expanded, so this toggle always collapses
                        // the menu.
                        onToggle()
                    }
            )
        }

        // Menu items et FAB
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Menu items en ordre inversé (du dernier au premier vers le haut)
            menuItems.asReversed().forEachIndexed { index, item ->
                // Délai d'animation basé sur l'index inversé
                val animationIndex = menuItems.size - 1 - index
                // The delay grows with the item's position in menuItems, so the first item, which
                // sits just above the FAB, appears first. With three items [a, b, c], the reversed
                // loop visits c, b, a at indices 0, 1, 2; animationIndex is then 2, 1, 0, giving
                // delays of 100, 50 and 0 ms.
                FABMenuItemChip(
                    item = item,
                    isVisible = isExpanded,
                    animationDelay = animationIndex * 50,
                    onDismiss = onToggle
                )
            }

            // FAB principal avec micro-interaction
            MainFAB(
                isExpanded = isExpanded,
                onToggle = onToggle,
                fabColor = fabColor,
                fabContentColor = fabContentColor
            )
        }
    }
}

/**
 * FAB principal avec animation de scale
 * Bouton carré avec bordures arrondies
 */
@Composable
private fun MainFAB(
    isExpanded: Boolean,
    onToggle: () -> Unit,
    fabColor: Color,
    fabContentColor: Color
) {
    // Turning the plus icon by 45 degrees makes it read as a close cross while expanded. The
    // bouncy spring overshoots slightly before it settles.
    val rotation by animateFloatAsState(
        targetValue = if (isExpanded) 45f else 0f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "fab_rotation"
    )

    // The press flag only drives the scale pulse. It is set on click and cleared by the
    // LaunchedEffect below.
    var isPressed by remember { mutableStateOf(false) }
    val fabScaleSpring = spring<Float>(
        dampingRatio = Spring.DampingRatioMediumBouncy,
        stiffness = Spring.StiffnessHigh
    )
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.92f else 1f,
        animationSpec = fabScaleSpring,
        label = "fab_scale"
    )

    val interactionSource = remember { MutableInteractionSource() }
    // The lambda is rebuilt only when onToggle changes. It writes isPressed through the state
    // delegate, so the flag stays current.
    val fabClick = remember(onToggle) {
        {
            isPressed = true
            onToggle()
        }
    }
    
    // Scale and rotate come before the border and background, so the whole rounded square, border
    // included, shrinks and turns together with the icon.
    Box(
        modifier = Modifier
            .size(56.dp)
            .scale(scale)
            .rotate(rotation)
            .border(
                width = 1.dp,
                color = Color(0xFF505050),
                shape = RoundedCornerShape(12.dp)
            )
            .background(fabColor, RoundedCornerShape(12.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = fabClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = if (isExpanded) "Fermer le menu" else "Ouvrir le menu",
            modifier = Modifier.size(24.dp),
            tint = fabContentColor
        )
    }

    // Réinitialiser pour la prochaine interaction
    LaunchedEffect(isPressed) {
        // A second tap within the 100 ms window leaves isPressed at true, so the key does not
        // change and the effect does not restart. The first timer still clears it.
        if (isPressed) {
            kotlinx.coroutines.delay(100)
            isPressed = false
        }
    }
}

/**
 * Item de menu FAB avec animations professionnelles
 */
@Composable
private fun FABMenuItemChip(
    item: FABMenuItem,
    isVisible: Boolean,
    animationDelay: Int,
    onDismiss: () -> Unit
) {
    // The local flag lags behind isVisible on the way in, which is what makes the staggered
    // entrance possible.
    var shouldAnimate by remember { mutableStateOf(false) }
    
    // The effect is keyed on isVisible. If the menu collapses before the delay ends, the waiting
    // coroutine is cancelled and the else branch runs, so the chip never appears.
    LaunchedEffect(isVisible) {
        if (isVisible) {
            kotlinx.coroutines.delay(animationDelay.toLong())
            shouldAnimate = true
        } else {
            // Hiding has no delay, so all chips start their exit animations together when the menu
            // collapses.
            shouldAnimate = false
        }
    }
    
    // Passing { it } as the slide offset moves the chip by its own full height, so it rises into
    // place from below and drops back down on exit. The exit runs at 150 ms, faster than the 250
    // to 300 ms entrance.
    AnimatedVisibility(
        visible = shouldAnimate,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
        ) + slideInVertically(
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            initialOffsetY = { it }
        ) + scaleIn(
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            initialScale = 0.85f
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 150, easing = FastOutSlowInEasing)
        ) + slideOutVertically(
            animationSpec = tween(durationMillis = 150, easing = FastOutSlowInEasing),
            targetOffsetY = { it }
        ) + scaleOut(
            animationSpec = tween(durationMillis = 150, easing = FastOutSlowInEasing),
            targetScale = 0.9f
        )
    ) {
        MenuChipContent(item, onDismiss)
    }
}

/**
 * Contenu interne du chip
 */
@Composable
private fun MenuChipContent(
    item: FABMenuItem,
    onDismiss: () -> Unit
) {
    var isPressed by remember { mutableStateOf(false) }
    
    val chipScaleSpring = spring<Float>(
        dampingRatio = Spring.DampingRatioMediumBouncy,
        stiffness = Spring.StiffnessHigh
    )
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.96f else 1f,
        animationSpec = chipScaleSpring,
        label = "chip_scale"
    )
    
    val interactionSource = remember { MutableInteractionSource() }
    // The item's own action runs first; onDismiss, which is the menu's onToggle, then collapses
    // the menu. The pulse from isPressed therefore overlaps the chip's exit animation.
    val chipClick = remember(item, onDismiss) {
        {
            isPressed = true
            item.onClick()
            onDismiss()
        }
    }
    
    // The two backgrounds are drawn in order: a translucent surface fill, then a faint gradient
    // from light to dark on top of it. Both are clipped to the same 16 dp corners as the border.
    Box(
        modifier = Modifier
            .scale(scale)
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.18f),
                shape = RoundedCornerShape(16.dp)
            )
            .background(
                SurfaceDark.copy(alpha = 0.85f),
                RoundedCornerShape(16.dp)
            )
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.White.copy(alpha = 0.08f),
                        Color.Black.copy(alpha = 0.10f)
                    )
                ),
                RoundedCornerShape(16.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                chipClick()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon avec background primaire
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(Primary.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The icon has no content description because the label Text next to it already
                // names the action.
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Primary
                )
            }
            
            // Label avec meilleur spacing
            Text(
                text = item.label,
                color = OnBackgroundDark,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.2.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
    
    // Réinitialiser l'animation après le clic
    LaunchedEffect(isPressed) {
        // As with the FAB, the flag returns to false after 100 ms, so the chip springs back from
        // 0.96 to full scale.
        if (isPressed) {
            kotlinx.coroutines.delay(100)
            isPressed = false
        }
    }
}

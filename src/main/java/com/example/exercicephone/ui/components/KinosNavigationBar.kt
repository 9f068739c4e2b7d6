/*
 * Builds a custom bottom navigation bar in Jetpack Compose. A container lays out caller-supplied
 * items in an evenly spaced row over a drawn translucent gradient and a top border. Each item
 * animates its press scale, content color, label alpha, glow and top indicator from its own
 * selected flag and press state. The bar holds no selection state, so the caller passes selected
 * and onClick to every item. Items are RowScope extensions that take weight(1f), so they must be
 * called inside the bar's content lambda or another Row.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fixed 80dp full-width bar. The Surface is transparent with zero tonal elevation, so only the
 * layers painted in drawBehind show as its background.
 */
@Composable
fun KinosNavigationBar(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Read during composition because the drawBehind lambda is not composable and cannot reach
    // MaterialTheme; the captured color tints the second line.
    val primaryColor = MaterialTheme.colorScheme.primary
    val surfaceColor = MaterialTheme.colorScheme.surface
    
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp)
            .drawBehind {
                // Subtle dark vertical gradient background
                val gradientBrush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1E1E1E).copy(alpha = 0.12f),
                        Color(0xFF262626).copy(alpha = 0.10f)
                    ),
                    startY = 0f,
                    endY = size.height
                )
                // Order matters here: the gradient rect is painted first, so the 1dp border at y=0
                // and the 0.5dp tinted line at y=1dp land on top of it.
                drawRect(brush = gradientBrush)
                
                // Top border line
                drawLine(
                    color = Color(0xFF2F2F2F),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 1.dp.toPx()
                )
                
                // Faint primary-tinted line just below the border
                drawLine(
                    color = primaryColor.copy(alpha = 0.08f),
                    start = Offset(0f, 1.dp.toPx()),
                    end = Offset(size.width, 1.dp.toPx()),
                    strokeWidth = 0.5.dp.toPx()
                )
            },
        color = Color.Transparent,
        tonalElevation = 0.dp
    ) {
        // Items made with KinosNavigationBarItem take weight(1f), so they split the width left
        // after the 16dp of horizontal padding equally; for example, four items on a 360dp bar get
        // 86dp each.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    }
}

/**
 * Slot-based item that the ImageVector overload builds on. Selection is fully controlled by the
 * caller through selected and onClick.
 */
@Composable
fun RowScope.KinosNavigationBarItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    alwaysShowLabel: Boolean = true
) {
    val primaryColor = MaterialTheme.colorScheme.primary
    val onSurfaceColor = MaterialTheme.colorScheme.onSurface
    val onSurfaceVariantColor = MaterialTheme.colorScheme.onSurfaceVariant

    // Remembered so the same source is handed to selectable below; isPressed then tracks real
    // presses on this item, and a new source on every recomposition would lose that state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Scale animation plus touch interaction feedback (0.95f scale on tap down)
    val targetScale = if (isPressed) 0.95f else 1.0f
    // The pressed item eases to 95% of its size in 120ms and back on release, so an 80dp-tall item
    // draws about 76dp tall while held.
    val scale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = tween(
            durationMillis = 120,
            easing = androidx.compose.animation.core.FastOutSlowInEasing
        ),
        label = "scale_animation"
    )

    // Smooth animated color interpolation for selected/unselected states
    val itemContentColor by animateColorAsState(
        targetValue = if (selected) onSurfaceColor else onSurfaceVariantColor,
        animationSpec = tween(
            durationMillis = 200,
            easing = androidx.compose.animation.core.LinearEasing
        ),
        label = "icon_color_animation"
    )

    // Unselected labels are slightly muted
    val labelAlpha by animateFloatAsState(
        targetValue = if (selected) 1.0f else 0.65f,
        animationSpec = tween(
            durationMillis = 200,
            easing = androidx.compose.animation.core.LinearEasing
        ),
        label = "label_alpha_animation"
    )

    // Radial soft glow backdrop when selected
    val glowAlpha by animateFloatAsState(
        targetValue = if (selected) 0.20f else 0.0f,
        animationSpec = tween(
            durationMillis = 250,
            easing = androidx.compose.animation.core.FastOutSlowInEasing
        ),
        label = "glow_alpha_animation"
    )

    // Top indicator offset spring effect (pop/slide up/down)
    val topBarOffset by animateDpAsState(
        targetValue = if (selected) 0.dp else (-3).dp,
        animationSpec = spring(
            dampingRatio = 0.5f,
            stiffness = 1500f
        ),
        label = "top_bar_animation"
    )

    // selectable sits before scale, so the touch area keeps its full size while the drawn item
    // shrinks. drawBehind comes after scale, so the glow shrinks with the item.
    Box(
        modifier = modifier
            .weight(1f)
            .fillMaxHeight()
            .selectable(
                selected = selected,
                onClick = onClick,
                enabled = enabled,
                role = null,
                interactionSource = interactionSource,
                indication = null // No ripple; press feedback comes from scaling
            )
            .scale(scale)
            .drawBehind {
                // Draw glowing soft background behind icons when active
                if (glowAlpha > 0.01f) {
                    // The glow center is shifted 8dp above the item's middle so it sits toward the
                    // icon rather than the icon-and-label block. The 0.01 threshold skips drawing
                    // once the fade-out is nearly done.
                    val glowRadius = 32.dp.toPx()
                    val glowCenter = Offset(
                        x = size.width / 2,
                        y = (size.height / 2) - 8.dp.toPx()
                    )
                    // The gradient and the circle share one radius, so the primary tint (0.20
                    // alpha when fully selected) fades to transparent exactly at the circle's 32dp
                    // edge with no hard rim.
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                primaryColor.copy(alpha = glowAlpha),
                                Color.Transparent
                            ),
                            center = glowCenter,
                            radius = glowRadius
                        ),
                        radius = glowRadius,
                        center = glowCenter
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // Top indicator bar, drawn only when selected, sliding with a spring
        Canvas(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = topBarOffset)
                .width(40.dp)
                .height(2.5.dp)
        ) {
            // The bar is painted only while selected. On selection, the offset springs from -3dp
            // to 0 with damping 0.5, which overshoots, giving a small bounce. On deselection the
            // bar disappears at once while the offset animates back unseen.
            if (selected) {
                drawRoundRect(
                    color = primaryColor,
                    size = Size(size.width, size.height),
                    cornerRadius = CornerRadius(2.dp.toPx(), 2.dp.toPx())
                )
            }
        }

        // Layout Content
        Column(
            modifier = Modifier.fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // 24dp icon container
            CompositionLocalProvider(LocalContentColor provides itemContentColor) {
                // The icon reads the animated LocalContentColor provided around this box. The 24dp
                // box bounds the icon slot whatever the icon's own size.
                Box(
                    modifier = Modifier
                        .size(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    icon()
                }
            }

            // Label below the icon
            if (label != null && (alwaysShowLabel || selected)) {
                // With alwaysShowLabel false, selecting adds this spacer and the label, so the
                // centered column grows and the icon shifts upward.
                Spacer(modifier = Modifier.height(4.dp))
                
                // Label Small at 12sp with 0.15sp letter spacing, 4dp below the icon
                CompositionLocalProvider(
                    LocalContentColor provides onSurfaceColor,
                    LocalTextStyle provides MaterialTheme.typography.labelSmall.copy(
                        fontSize = 12.sp,
                        letterSpacing = 0.15.sp
                    )
                ) {
                    // The label color is fixed to onSurface, so selected and unselected labels
                    // differ only in alpha (1.0 vs 0.65). Applying alpha on this wrapper fades any
                    // label content.
                    Box(
                        modifier = Modifier.alpha(labelAlpha),
                        contentAlignment = Alignment.TopStart
                    ) {
                        label()
                    }
                }
            }
        }
    }
}

/**
 * Convenience overload that swaps to selectedIcon while selected. selectedIcon defaults to icon,
 * which makes the swap a no-op. alwaysShowLabel is not exposed, so labels always show.
 */
@Composable
fun RowScope.KinosNavigationBarItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    selectedIcon: ImageVector = icon,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Delegates to the slot overload, reusing the label string as the icon's contentDescription.
    // maxLines = 1 keeps long labels from changing the item's height.
    KinosNavigationBarItem(
        selected = selected,
        onClick = onClick,
        icon = {
            Icon(
                imageVector = if (selected) selectedIcon else icon,
                contentDescription = label
            )
        },
        modifier = modifier,
        enabled = enabled,
        label = {
            Text(
                text = label,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                maxLines = 1
            )
        }
    )
}

/*
 * Draws a circular countdown ring for a timer and drives it. TimerCore, keyed on TimerState, sends
 * one-second Tick events back through onEvent, fires vibration patterns at set remaining-time
 * values, and passes an animated progress and pulse scale to TimerProgressRing. The ring draws a
 * faint full circle, an arc swept clockwise from the top by progress, and dots along the swept
 * part. getTimerColor maps the theme to the drawing colour, and vibrate plays a VibrationPattern's
 * waveform once.
 */
package com.example.exercicephone.ui.components.timer

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun TimerCore(
    state: TimerState,
    onEvent: (TimerEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The one-second linear tween matches the tick interval, so the arc glides between tick values
    // instead of jumping at each one.
    val animatedProgress by animateFloatAsState(
        targetValue = state.progress,
        animationSpec = tween(durationMillis = 1000, easing = LinearEasing),
        label = "progress"
    )
    
    // Pulse animation for last 5 seconds
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // Runs all the time, from 1 to 1.05 and back over 500 ms each way, but the ring only uses it
    // in the final seconds.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )
    
    // Handle vibration from within Composable
    LaunchedEffect(state.currentTime) {
        // Keyed on currentTime, so it runs once per distinct value. Reaching the same value again
        // without a change in between does not vibrate twice.
        if (state.config.vibrationEnabled && state.status == TimerStatus.Running) {
            // Reaching 0 plays the completion pattern, and 10, 5, 3, 2 and 1 play the short one.
            // Values such as 4 or 7 stay silent.
            when (state.currentTime) {
                0 -> vibrate(context, VibrationPattern.COMPLETION)
                1, 2, 3, 5, 10 -> vibrate(context, VibrationPattern.SHORT)
                else -> {}
            }
        }
    }
    
    // Tick effect
    LaunchedEffect(state.status) {
        // A change of status cancels this coroutine and starts a new one, so leaving Running stops
        // the ticking.
        while (state.status == TimerStatus.Running) {
            delay(1000)
            onEvent(TimerEvent.Tick(state.currentTime))
        }
    }
    
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The pulse applies only while Running with 5 or fewer seconds left. At scale 1.05 the
        // ring can draw slightly past the canvas bounds.
        TimerProgressRing(
            progress = animatedProgress,
            theme = state.config.theme,
            scale = if (state.currentTime <= 5 && state.status == TimerStatus.Running) pulseScale else 1f,
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Composable
fun TimerProgressRing(
    progress: Float,
    theme: TimerTheme,
    scale: Float = 1f,
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 12.dp
) {
    val color = getTimerColor(theme)
    val backgroundColor = color.copy(alpha = 0.1f)
    
    Canvas(modifier = modifier) {
        // The ring fits the smaller side of the canvas, so it stays a circle in a non-square area.
        val scaledSize = size.minDimension * scale
        val scaledStrokeWidth = strokeWidth.toPx() * scale
        // The stroke is centred on the path, so half a stroke is taken off each side. For a 200 px
        // side and a 36 px stroke, radius = (200 − 36) / 2 = 82.
        val radius = (scaledSize - scaledStrokeWidth) / 2
        // Insets the arc bounds by half a stroke so the outer edge of the stroke touches the
        // scaled square. The arc's centre then equals the canvas centre, which drawProgressDots
        // relies on.
        val topLeft = Offset(
            (size.width - scaledSize) / 2 + scaledStrokeWidth / 2,
            (size.height - scaledSize) / 2 + scaledStrokeWidth / 2
        )
        
        // Background ring
        drawArc(
            color = backgroundColor,
            startAngle = -90f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = Size(radius * 2, radius * 2),
            style = Stroke(width = scaledStrokeWidth, cap = StrokeCap.Round)
        )
        
        // Progress ring
        drawArc(
            color = color,
            startAngle = -90f,
            sweepAngle = 360f * progress,
            useCenter = false,
            topLeft = topLeft,
            size = Size(radius * 2, radius * 2),
            style = Stroke(width = scaledStrokeWidth, cap = StrokeCap.Round)
        )
        
        // Draw progress indicator dots
        if (progress > 0) {
            drawProgressDots(center, radius, progress, color)
        }
    }
}

/**
 * Places 12 dots 30° apart, starting at the top. A dot is drawn only if its angle falls within the
 * swept arc. With progress 0.25 the limit is 0°, so dots 0 to 3 (−90° to 0°) appear.
 */
private fun DrawScope.drawProgressDots(
    center: Offset,
    radius: Float,
    progress: Float,
    color: Color
) {
    val dotCount = 12
    val dotRadius = 3.dp.toPx()
    
    repeat(dotCount) { i ->
        val angle = (360f / dotCount * i - 90f).let {
            if (it <= 360f * progress - 90f) it else null
        } ?: return@repeat
        
        // Rotating the canvas about the centre moves the point on the right of the ring, (center.x
        // + radius, center.y), to the dot's angle.
        withTransform({
            rotate(angle, pivot = center)
        }) {
            drawCircle(
                color = color.copy(alpha = 0.6f),
                radius = dotRadius,
                center = Offset(center.x + radius, center.y)
            )
        }
    }
}

@Composable
private fun getTimerColor(theme: TimerTheme): Color {
    // Only PRIMARY and REST follow the MaterialTheme colour scheme. The other themes use fixed
    // colours.
    return when (theme) {
        TimerTheme.PRIMARY -> MaterialTheme.colorScheme.primary
        TimerTheme.PHYSICAL -> Color(0xFF4CAF50)
        TimerTheme.MENTAL -> Color(0xFF2196F3)
        TimerTheme.FOCUS -> Color(0xFFFF9800)
        TimerTheme.BREATHING -> Color(0xFF9C27B0)
        TimerTheme.REST -> MaterialTheme.colorScheme.secondary
        TimerTheme.SUCCESS -> Color(0xFF4CAF50)
    }
}

// Global vibration function
fun vibrate(context: Context, pattern: VibrationPattern) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    // A repeat index of −1 plays the waveform once. If the vibrator service is missing, nothing
    // happens.
    vibrator?.vibrate(
        VibrationEffect.createWaveform(pattern.pattern, -1)
    )
}

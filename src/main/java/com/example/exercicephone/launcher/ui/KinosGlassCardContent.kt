/*
 * Animates a three-dot typing indicator. Each dot keeps its own alpha state, and a coroutine
 * drives that alpha in an endless fade from 0.3 to 0.8 and back. The dots start at staggered
 * times, so they pulse in sequence. ComposableSingletons wraps the lambda as `lambda-6`.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

// Content of the KinosGlassCard: three dots pulsing one after another
internal val TypingIndicatorContent: @Composable ColumnScope.() -> Unit = {
  // Typing indicator
  Row(
    modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.Top
  ) {
    // The count is fixed at three, so the remember and LaunchedEffect calls in each pass land in
    // the same slots on every recomposition.
    for (i in 0..2) {
      var alpha by remember { mutableStateOf(0.3f) }
      LaunchedEffect(Unit) {
        // Dot 0 starts at once, dot 1 after 200 ms and dot 2 after 400 ms. With an 800 ms cycle,
        // the dots stay 200 ms apart.
        kotlinx.coroutines.delay(i * 200L)
        // The loop runs until LaunchedEffect cancels it when the indicator leaves composition.
        // Because it is keyed on Unit, recomposition does not restart it.
        while (true) {
          // animate suspends until the 400 ms tween ends, so the fade down starts only after the
          // fade up. Each frame writes alpha, which redraws the Box.
          animate(initialValue = 0.3f, targetValue = 0.8f, animationSpec = tween(400, easing = EaseInOut)) { value, _ ->
            alpha = value
          }
          animate(initialValue = 0.8f, targetValue = 0.3f, animationSpec = tween(400, easing = EaseInOut)) { value, _ ->
            alpha = value
          }
        }
      }
      Box(
        modifier = Modifier.size(6.dp).clip(CircleShape).background(OnSurfaceVariant.copy(alpha = alpha))
      )
    }
  }
}

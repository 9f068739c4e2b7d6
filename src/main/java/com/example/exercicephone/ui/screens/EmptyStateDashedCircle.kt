/*
 * Draw callback that outlines a faint dashed circle, at 10% alpha, sized to the drawing area's
 * width.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnBackgroundDark

internal object EmptyStateDashedCircle : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    // With the default centre and a radius of half the width, a 100 px wide area gets a 50 px
    // radius; the stroke straddles that radius, so half its width lies past the edge.
    drawScope.drawCircle(
      color = OnBackgroundDark.copy(alpha = 0.1f),
      radius = drawScope.size.width / 2,
      style = Stroke(
        width = with(drawScope) { 1.5.dp.toPx() },
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10.0f, 10.0f)),
      ),
    )
  }
}

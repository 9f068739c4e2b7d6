/*
 * Clips the canvas to a rounded rect set in from the draw area's edges and fills that clip with
 * 10% black. The path is rebuilt from the current size on every call, so one instance follows any
 * resize.
 */
package com.example.exercicephone.ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Inset shadow: darkens the area inside a rounded rect inset by 1.5.dp
internal class KinosGlassCardInsetBorderA(private val radius: Dp) : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        val strokeWidth = with(drawBehind) { 1.5.dp.toPx() }
        val insetValue = strokeWidth
        // Subtracting the inset keeps the inner curve concentric with the outer corner. For
        // example, radius 16.dp at density 2 gives 32 - 3 = 29 px.
        val cornerRadius = with(drawBehind) { radius.toPx() } - insetValue

        val path = Path().apply {
            addRoundRect(
                RoundRect(
                    left = insetValue,
                    top = insetValue,
                    right = drawBehind.size.width - insetValue,
                    bottom = drawBehind.size.height - insetValue,
                    cornerRadius = CornerRadius(cornerRadius)
                )
            )
        }

        // Save and restore bound the clip, so drawing done after this call on the shared canvas is
        // not clipped.
        drawBehind.drawContext.canvas.save()
        drawBehind.drawContext.canvas.clipPath(path)
        drawBehind.drawRect(color = Color.Black.copy(alpha = 0.10f))
        drawBehind.drawContext.canvas.restore()
    }
}

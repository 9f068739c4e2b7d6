/*
 * Draws a translucent circle spanning the draw area's width: radius is half the width, centred by
 * default, at 0.4 alpha.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.ui.graphics.drawscope.DrawScope

internal object DayDetailCircle: (DrawScope) -> Unit  {
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawCircle(
            color = com.example.exercicephone.ui.theme.OnSurfaceVariant.copy(alpha = 0.4f),
            radius = drawScope.size.width / 2
        )
    }
}

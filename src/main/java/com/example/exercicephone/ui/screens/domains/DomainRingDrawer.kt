/*
 * Draws a faint full background circle and then a clockwise progress arc from twelve o'clock into
 * a given DrawScope. It is a (DrawScope) -> Unit, so an instance can be passed directly as a
 * drawing lambda.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.theme.OnSurfaceVariant

// 绘制背景环和今日进度环
internal class DomainRingDrawer(
    private val domain: DomainType,
    private val todayProgress: Float
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val bgColor = OnSurfaceVariant.copy(alpha = 0.1f)
        val radius = drawScope.size.width / 2
        // toPx needs the density that DrawScope supplies, so it is called inside run on the scope,
        // giving 1 dp in pixels for the current screen.
        drawScope.drawCircle(color = bgColor, radius = radius, style = Stroke(width = drawScope.run { 1.dp.toPx() }))

        val progressColor = Color(domain.color).copy(alpha = 0.5f)
        // A progress of 0.5 gives a 180-degree sweep, a half ring ending at six o'clock.
        val sweepAngle = 360f * todayProgress
        drawScope.drawArc(
            color = progressColor,
            startAngle = -90f,
            sweepAngle = sweepAngle,
            useCenter = false,
            style = Stroke(width = drawScope.run { 2.dp.toPx() }, cap = StrokeCap.Round)
        )
    }
}

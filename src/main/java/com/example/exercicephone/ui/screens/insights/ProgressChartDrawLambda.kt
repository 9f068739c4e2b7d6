package com.example.exercicephone.ui.screens.insights

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.models.DomainType
import kotlin.random.Random

private class ProgressChartDrawLambda(
    private val period: TimePeriod,
    private val domain: DomainType?,
    private val primaryColor: Color
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        // Data is regenerated on every draw call, sized by period.days.
        val mockData = generateMockData(period.days)
        // A null domain falls back to primaryColor.
        val color = domain?.let { Color(it.color) } ?: primaryColor
        drawLineChart(drawScope, mockData, color)
    }
}

/** One random value in 0..1 per day of the period. */
private fun generateMockData(days: Int): List<Float> = List(days) { Random.nextFloat() }

/** Joins the values, spread evenly across the width with 1 at the top, by one line in color. */
private fun drawLineChart(drawScope: DrawScope, data: List<Float>, color: Color) = with(drawScope) {
    val stepX = if (data.size > 1) size.width / (data.size - 1) else 0f
    val points = data.mapIndexed { i, v -> Offset(i * stepX, size.height * (1 - v)) }
    points.zipWithNext { a, b -> drawLine(color, a, b, strokeWidth = 2.dp.toPx()) }
}

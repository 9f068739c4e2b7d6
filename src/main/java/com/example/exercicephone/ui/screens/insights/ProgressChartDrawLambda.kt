package com.example.exercicephone.ui.screens.insights

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.example.exercicephone.data.models.DomainType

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

package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.SuccessDark
import com.example.exercicephone.ui.theme.Tertiary

private class FocusDashboardCanvasLambda(
    private val productivityRatio: Int
) : Function1<DrawScope, Unit> {
    override fun invoke(it: DrawScope) {
        // Ratio is read as a percent: 75 gives a sweep of 0.75.
        val sweep = productivityRatio / 100f
        // At 50 or more the ring is successDark, 25 to 49 tertiary, below 25 errorDark.
        val cColor = when {
            productivityRatio >= 50 -> SuccessDark
            productivityRatio >= 25 -> Tertiary
            else -> ErrorDark
        }
        drawCircularProgress(it, sweep, cColor, 8.dp)
    }
}

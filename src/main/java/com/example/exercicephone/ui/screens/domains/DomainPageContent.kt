/*
 * Renders one page of a domain card, chosen by the page index passed to invoke. Page 0 shows a
 * progress ring with today's percentage inside it, and the routine count beside it. Page 1 shows a
 * fixed target emoji above a "Deep Work" label, and any other index emits nothing. The three
 * constructor values are fixed per instance and only page 0 reads them. The ring drawing here
 * makes the same two draw calls that DomainRingDrawer makes outside a Canvas block.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Tertiary

/**
 * Draws one page of a domain card inside AnimatedContent's content; the Int is the page to show.
 */
internal class DomainPageContent(
    private val routinesCount: Int,
    private val domain: DomainType,
    private val todayProgress: Float
) {
    /**
     * Must be called from composition, so an instance fits as AnimatedContent's content with the
     * target state passed in as page.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, page: Int) {
        // Each branch emits a single root layout, so switching pages swaps the whole content
        // rather than part of it.
        when (page) {
            0 -> {
                // The Row keeps the ring group and the count on one line, centred vertically.
                // Inside the Box the percentage label sits on top of the canvas, and
                // (todayProgress * 100).toInt() truncates, so 0.999 reads "99%".
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)  // 拉开圆环和文字
                ) {
                    // 圆环 + 百分比叠成一组
                    Box(contentAlignment = Alignment.Center) {
                        // The 50 dp canvas sets both the circle's diameter and the arc's bounds.
                        // The circle's radius is half the width, and drawArc with no size given
                        // fills the whole canvas, so both share one centre.
                        Canvas(modifier = Modifier.size(50.dp)) {
                            // 背景环
                            val bgColor = OnSurfaceVariant.copy(alpha = 0.1f)
                            // The 1 dp background ring is drawn first, so the thicker arc drawn
                            // next paints over it.
                            drawCircle(
                                color = bgColor,
                                radius = size.width / 2,
                                style = Stroke(width = 1.dp.toPx())
                            )

                            // 进度环
                            val progressColor = Color(domain.color).copy(alpha = 0.5f)
                            // A start angle of -90 degrees puts the arc's start at twelve o'clock,
                            // and a positive sweep runs clockwise. A todayProgress of 0.25 gives a
                            // 90-degree sweep that ends at three o'clock.
                            drawArc(
                                color = progressColor,
                                startAngle = -90f,
                                sweepAngle = 360f * todayProgress,
                                useCenter = false,
                                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round)
                            )
                        }

                        // 百分比 —— 放在圆环里面
                        Text(
                            text = "${(todayProgress * 100).toInt()}%",
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Light
                        )
                    }

                    // 次数 —— 圆环外面，同行并列
                    if (routinesCount > 0) {
                        // The count is shown only when it is positive, so a zero count leaves just
                        // the ring in the row.
                        Text(
                            text = "$routinesCount",
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Thin
                        )
                    }
                }
            }
            1 -> {
                // Page 1 uses none of the constructor values, so it looks the same for every
                // domain.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "🎯",
                        fontSize = 32.sp
                    )
                    Text(
                        text = "Deep Work",
                        color = Tertiary.copy(alpha = 0.8f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Light,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            else -> {}
        }
    }
}

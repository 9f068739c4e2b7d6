/*
 * Renders the weekly productivity statistics card as a padded column. It shows a period label,
 * then total hours, daily average, most productive day and trend, each drawn by StatRow with the
 * label at the start and the value at the end. Only the trend row changes its text and color with
 * the sign of the value.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.data.models.WeeklyProductivityStats
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Secondary

/**
 * Contenu de la carte du dialogue de statistiques
 */
@Composable
internal fun ColumnScope.StatsDialogColumnContent(weeklyStats: WeeklyProductivityStats) {
    // A nested Column inside the caller's ColumnScope, so the 16dp padding and top/start alignment
    // apply only to this content.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Période
        Text(
            "CETTE SEMAINE",
            style = MaterialTheme.typography.labelSmall,
            color = Secondary.copy(0.7f),
            letterSpacing = 1.5.sp
        )

        // Separates the period label from the first statistic row.
        Spacer(Modifier.height(12.dp))

        // Heures totales
        StatRow(
            label = "Total",
            value = "${weeklyStats.totalHours}h"
        )

        // Moyenne quotidienne
        StatRow(
            label = "Moyenne/jour",
            value = "${weeklyStats.averageDailyHours}h"
        )

        // Jour le plus productif
        StatRow(
            label = "Jour le plus productif",
            value = weeklyStats.mostProductiveDay
        )

        // Tendance
        val trendText = if (weeklyStats.trend > 0) "+${weeklyStats.trend.toInt()}%" else "${weeklyStats.trend.toInt()}%"
        // toInt truncates toward zero, so a trend of 12.7 shows "+12%" and -3.4 shows "-3%".
        // Negative values already carry their minus sign, so only positive ones get a "+" prefix.
        StatRow(
            label = "Tendance",
            value = trendText,
            valueColor = when {
                // The color follows the sign: positive uses Secondary, negative uses ErrorDark,
                // and exactly zero falls through to OnSurfaceVariant.
                weeklyStats.trend > 0 -> Secondary
                weeklyStats.trend < 0 -> ErrorDark
                else -> OnSurfaceVariant
            }
        )
    }
}

/**
 * One label/value line that fills the width; SpaceBetween pushes the value to the far end, and the
 * 6dp vertical padding spaces consecutive rows.
 */
@Composable
internal fun StatRow(label: String, value: String, valueColor: Color = OnBackgroundDark) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = OnSurfaceVariant)
        // Only the value takes the caller's color (default OnBackgroundDark) and a medium weight;
        // the label stays OnSurfaceVariant.
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium, color = valueColor)
    }
}

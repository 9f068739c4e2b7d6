/*
 * Builds the activity heatmap card body as a composable lambda: a title, a grid, and a colour
 * legend. The grid has a column of weekday letters followed by five week columns of seven cells.
 * Each cell's colour comes from a random intensity bucketed into four green alpha levels plus an
 * empty colour. The legend below shows those same five colours, ordered from "Moins" to "Plus".
 */
package com.example.exercicephone.ui.screens.insights

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.random.Random

/**
 * Holds the heatmap card body as one reusable lambda, to be placed inside a caller's Column.
 */
internal object ActivityHeatmapCardBody {
  @JvmField
  val activityHeatmapContent: @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
    ) {
      Text(
          text = "\ud83d\udd25 Carte d'activit\u00e9 (30 derniers jours)",
          style = MaterialTheme.typography.titleMedium,
          fontWeight = FontWeight.Bold,
      )

      Spacer(modifier = Modifier.height(16.dp))

      // These two counts make the grid 7 rows by 5 columns. daysInWeek must stay equal to the size
      // of dayLabels, or the letters stop lining up with the cell rows.
      val daysInWeek = 7
      val weeks = 5

      Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // Two entries are "M", so only their position in the list tells them apart. The list must
        // not be treated as a set or used for lookups by value.
        val dayLabels = listOf("L", "M", "M", "J", "V", "S", "D")

        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top,
        ) {
          // Label boxes are 20dp with 2dp spacing, the same as the cells, so each letter stays
          // level with its row; the seven labels match daysInWeek, Monday first.
          Column(
              modifier = Modifier.width(20.dp),
              verticalArrangement = Arrangement.spacedBy(2.dp),
          ) {
            // Each letter sits in a 20 dp box with 2 dp inner padding, leaving 16 dp for the text.
            dayLabels.forEach { label ->
              Box(
                  modifier = Modifier.size(20.dp).padding(2.dp),
                  contentAlignment = Alignment.Center,
              ) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelSmall,
                    fontSize = 10.sp,
                )
              }
            }
          }

          // Each column is one week, giving 5 × 7 = 35 cells.
          repeat(weeks) { _ ->
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
              // The intensity is drawn during composition and not remembered, so each
              // recomposition of this body gives every cell a fresh colour.
              repeat(daysInWeek) { _ ->
                // Each cell gets a random intensity.
                val intensity = Random.nextFloat()
                // Buckets map intensity to the legend's alphas: 0.1 gives 0.25, 0.3 gives 0.5, 0.6
                // gives 0.75, 0.8 gives full green.
                val color =
                    when {
                      // nextFloat returns values in [0, 1), so 0 is possible but rare; almost
                      // every cell lands in one of the green buckets.
                      intensity == 0f -> MaterialTheme.colorScheme.surfaceVariant
                      // Bucket bounds are exclusive. Exactly 0.25 falls into the next bucket with
                      // alpha 0.5, and anything from 0.75 up, such as 0.9, gets full green.
                      intensity < 0.25f -> Color(0xFF4CAF50).copy(alpha = 0.25f)
                      intensity < 0.5f -> Color(0xFF4CAF50).copy(alpha = 0.5f)
                      intensity < 0.75f -> Color(0xFF4CAF50).copy(alpha = 0.75f)
                      else -> Color(0xFF4CAF50)
                    }

                // The empty content lambda leaves the Surface as a plain coloured, rounded square,
                // the same 20 dp as the label boxes.
                Surface(modifier = Modifier.size(20.dp), shape = MaterialTheme.shapes.extraSmall, color = color) {}
              }
            }
          }
        }
      }

      Spacer(modifier = Modifier.height(12.dp))

      Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(
            text = "Moins",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Spacers of 8 dp on each side separate the two words from the run of swatches.
        Spacer(Modifier.width(8.dp))

        // Swatch alphas equal the cell bucket alphas, with 0 drawn as the empty surface colour.
        listOf(0f, 0.25f, 0.5f, 0.75f, 1f).forEach { intensity ->
          val color =
              when {
                // Only the 0 swatch uses surfaceVariant. The others copy the fixed green with the
                // list value as alpha, so the 0.5 swatch matches a cell whose intensity fell in
                // the 0.25 to 0.5 bucket.
                intensity == 0f -> MaterialTheme.colorScheme.surfaceVariant
                else -> Color(0xFF4CAF50).copy(alpha = intensity)
              }
          // Padding applied after size keeps each box at 12 dp but narrows the drawn colour to 10
          // dp wide. This leaves a 2 dp gap between neighbouring swatches.
          Surface(
              modifier = Modifier.size(12.dp).padding(horizontal = 1.dp),
              shape = MaterialTheme.shapes.extraSmall,
              color = color,
          ) {}
        }

        Spacer(Modifier.width(8.dp))
        Text(
            text = "Plus",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
    }
  }
}

/*
 * Holds a lazy-list item composable that draws a full-width card whose row pairs a large emoji
 * with two stacked lines of text. The card's background is the theme's surfaceVariant at half
 * opacity. The text column takes the row's leftover width, so long text wraps instead of pushing
 * the emoji aside.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Uses LazyItemScope as its receiver and takes no parameters, so every call shows the same
 * hard-coded content.
 */
internal val lambda4: @Composable LazyItemScope.() -> Unit = {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "🎨",
                modifier = Modifier,
                color = Color.Unspecified,
                fontSize = 32.sp
            )
            // weight(1f) comes from the enclosing RowScope: after the emoji and the 12 dp gap are
            // measured, this column receives all the remaining width.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Domaine en developpement",
                    modifier = Modifier,
                    color = Color.Unspecified,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
                // These arguments equal Text's defaults; softWrap with unlimited maxLines lets the
                // sentence wrap onto as many lines as the width requires.
                Text(
                    text = "Ce domaine sera bientot disponible.",
                    modifier = Modifier,
                    color = Color.Unspecified,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = null,
                    softWrap = true,
                    maxLines = Int.MAX_VALUE,
                    minLines = 1
                )
            }
        }
    }
}

/*
 * Wraps the day's detail content in a full-width card inset 16dp on each side, with 12dp rounded
 * corners. The audio path list is handed on unchanged. It is an extension on LazyItemScope, so it
 * is called from inside a lazy list item.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card de détail de la journée avec transcription visible
 */
@Composable
private fun LazyItemScope.DayDetailItemContent(allAudioPaths: List<String>) {
    // The container uses the theme's surfaceVariant at half opacity, so the background behind the
    // card partly shows through.
    androidx.compose.material3.Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(12.dp),
        colors = androidx.compose.material3.CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        // No filtering or empty-list check happens here, so an empty list reaches
        // DayDetailCardContent as is.
        DayDetailCardContent(allAudioPaths = allAudioPaths)
    }
}

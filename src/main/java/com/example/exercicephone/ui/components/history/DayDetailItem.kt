/*
 * Wraps a day's details in a full-width rounded card tinted with the tertiary container colour at
 * 30% alpha, for use as a lazy list item.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DayDetailItem(
    private val allAudioPaths: List<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.3f)
            )
        ) {
            // The whole list of paths is handed over unchanged; this class does no filtering or
            // indexing of its own.
            DayDetailCardContent(allAudioPaths = allAudioPaths)
        }
    }
}

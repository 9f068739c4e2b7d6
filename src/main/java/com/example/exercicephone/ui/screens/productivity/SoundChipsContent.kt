/*
 * Shows one filter chip per sound in a lazy list, and all chips share one MutableState holding the
 * selected sound's id, or null when none is picked. Reading that state in each item means a change
 * updates the chips.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.exercicephone.ui.theme.Primary

/**
 * Each pair is (label, id): the label is shown and the id is stored. If two pairs share an id,
 * both chips appear selected.
 */
private class SoundChipsContent(
    private val sounds: List<Pair<String, String>>,
    private val selectedSound: MutableState<String?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(sounds) { (label, id) ->
            val selected = selectedSound.value == id

            // The click lambda is remembered per id but reads selectedSound.value only when
            // tapped, so it acts on the current selection.
            FilterChip(
                selected = selected,
                // Tapping the already selected sound clears the selection.
                onClick = remember(id) { { selectedSound.value = if (selectedSound.value == id) null else id } },
                label = { Text(label, fontWeight = FontWeight.Light) },
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = Color.White.copy(alpha = 0.05f),
                    labelColor = Color.White.copy(alpha = 0.7f),
                    selectedContainerColor = Primary.copy(alpha = 0.2f),
                    selectedLabelColor = Primary,
                ),
            )
        }
    }
}

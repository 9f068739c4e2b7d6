/*
 * Wraps tile content in a row with a close button and lets the user drag it up and down. The four
 * drag callbacks of detectDragGestures are helper objects that all share currentDragOffset. That
 * state drives both the drawing order and the vertical shift of the box. The caller's onDrag and
 * onDragEnd are reached through updated-state holders rather than captured directly.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt

/**
 * A tile of the tiles sheet that follows the finger while dragged: onDrag gets the total offset
 * since the drag started, onDragEnd runs when it ends or is cancelled; the close button calls onDelete.
 */
@Composable
internal fun DraggableTileWrapper(
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val currentDragOffset = remember { mutableStateOf(Offset.Zero) }
    // pointerInput is keyed on Unit, so its gesture block starts once and keeps its first
    // closures. Reading onDrag and onDragEnd through these holders lets a later recomposition swap
    // in new callbacks without restarting the gesture.
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)
    // While the shared offset is non-zero the box gets zIndex 1 and draws above sibling tiles at
    // 0. Only the y part is applied, rounded to whole pixels (37.6 px becomes 38), so the tile
    // never moves sideways. zIndex reads the state during composition, while the offset lambda
    // reads it at placement.
    Box(
        modifier
            .pointerInput(Unit) {
                // The same currentDragOffset object goes to the start, end, cancel and move
                // helpers. The cancel helper is given the same onDragEnd call as the end helper,
                // so the caller receives one kind of end signal for both cases.
                detectDragGestures(
                    onDragStart = DraggableTileWrapperDragStart(DraggableTileWrapperEmptyAction, currentDragOffset),
                    onDragEnd = DraggableTileWrapperDragEnd({ currentOnDragEnd.value() }, currentDragOffset),
                    onDragCancel = DraggableTileWrapperDragCancel({ currentOnDragEnd.value() }, currentDragOffset),
                    onDrag = DraggableTileWrapperDragMove({ offset: Offset -> currentOnDrag.value(offset) }, DraggableTileWrapperEmptyAction2, currentDragOffset)
                )
            }
            .zIndex(if (currentDragOffset.value == Offset.Zero) 0f else 1f)
            .offset { IntOffset(0, currentDragOffset.value.y.roundToInt()) }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the content all the width left after the close button.
            Box(Modifier.weight(1f)) { content() }
            // onDelete is passed directly, not through rememberUpdatedState, because this helper
            // instance is built again on every composition with the current callback.
            IconButton(onClick = DraggableTileWrapperDeleteAction(onDelete)) {
                Icon(Icons.Outlined.Close, contentDescription = "Masquer")
            }
        }
    }
}

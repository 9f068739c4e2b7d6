/*
 * Returns the first visible item index and its scroll offset, the pair ScrollCenterCollector
 * consumes.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.lazy.LazyListState

class ScrollPositionProvider(
    private val listState: LazyListState,
) : () -> Pair<Int, Int> {
    override fun invoke() = Pair(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
}

package com.example.exercicephone.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ScrollingStateCollector<T>(
    private val coroutineScope: CoroutineScope,
    private val hasUserScrolled: MutableState<Boolean>,
    private val isScrolling: MutableState<Boolean>,
    private val listState: LazyListState,
    private val currentSelectedIndex: MutableState<Int>,
) : FlowCollector<Boolean> {
    private var isSnapping = false

    override suspend fun emit(value: Boolean) {
        // Set when a scroll starts outside the snap animation; cleared once the snap is launched.
        if (value && !isSnapping) hasUserScrolled.value = true
        // Snap to the selected item when a user scroll has just stopped
        if (!value && isScrolling.value && hasUserScrolled.value) {
            hasUserScrolled.value = false
            isSnapping = true
            coroutineScope.launch {
                try {
                    listState.animateScrollToItem(currentSelectedIndex.value)
                } finally {
                    isSnapping = false
                }
            }
        }
        // Stored last so the check above compares against the previous value, catching the
        // true-to-false edge.
        isScrolling.value = value
    }
}

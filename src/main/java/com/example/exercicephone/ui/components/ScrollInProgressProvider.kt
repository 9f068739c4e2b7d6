/*
 * Reports on each call whether the wrapped LazyListState is currently scrolling.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.lazy.LazyListState

class ScrollInProgressProvider(
    private val listState: LazyListState,
) : () -> Boolean {
    override fun invoke() = listState.isScrollInProgress
}

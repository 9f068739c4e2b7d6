/*
 * Scrolls the launcher pager back to the home page with animation.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Equivalent JVM du lambda { pagerState.animateScrollToPage(homeIndex) }.
 */
internal class ScrollToHomeAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int
) : () -> Unit {
    /**
     * animateScrollToPage suspends, so it runs in a coroutine on scope and invoke returns at once.
     */
    override fun invoke() { scope.launch { pagerState.animateScrollToPage(homeIndex) } }
}

/*
 * Scrolls the pager back to homeIndex with animation, the same way ScrollToHomeAction does.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Equivalent JVM d'un second lambda { scope.launch { pagerState.animateScrollToPage(homeIndex) } }.
 */
internal class ScrollToHomeOnTapAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int
) : () -> Unit {
    /**
     * The scroll is launched on scope because it suspends, so invoke does not wait for it to
     * finish.
     */
    override fun invoke() { scope.launch { pagerState.animateScrollToPage(homeIndex) } }
}

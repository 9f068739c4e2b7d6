/*
 * A callback with no arguments that animates the pager to homeIndex in a coroutine launched in
 * scope.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToHomeAction3(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int,
) : () -> Unit {
    /**
     * Because the scroll is launched, invoke returns before the animation completes.
     */
    override fun invoke() { scope.launch { pagerState.animateScrollToPage(homeIndex) } }
}

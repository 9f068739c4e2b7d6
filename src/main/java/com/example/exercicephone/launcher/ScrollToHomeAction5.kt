/*
 * A callback with no arguments that animates the pager to homeIndex in a coroutine launched in
 * scope.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToHomeAction5(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int,
) : () -> Unit {
    /**
     * The scroll suspends, so launching it lets invoke return immediately.
     */
    override fun invoke() { scope.launch { pagerState.animateScrollToPage(homeIndex) } }
}

/*
 * A callback with no arguments that animates the pager to homeIndex in a coroutine launched in
 * scope.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToHomeAction6(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int,
) : () -> Unit {
    /**
     * invoke returns at once and does not wait for the scroll to finish.
     */
    override fun invoke() { scope.launch { pagerState.animateScrollToPage(homeIndex) } }
}

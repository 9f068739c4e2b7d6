/*
 * Passes a focus duration in minutes to the activity's launchQinosWithFocus, then animates the
 * pager back to homeIndex.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FocusDurationCallback(
    private val activity: QinOSLauncherActivity,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int,
) : (Int) -> Unit {
    override fun invoke(durationMinutes: Int) {
        activity.launchQinosWithFocus(durationMinutes)
        // The scroll suspends, so it runs in a coroutine launched in scope, and invoke returns
        // before the animation ends.
        scope.launch { pagerState.animateScrollToPage(homeIndex) }
    }
}

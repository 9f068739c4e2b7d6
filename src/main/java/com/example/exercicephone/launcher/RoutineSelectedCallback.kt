package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts QinOS with the selected routine, then animates the pager back to the home page.
 */
internal class RoutineSelectedCallback(
    private val activity: QinOSLauncherActivity,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int,
) : (String) -> Unit {
    override fun invoke(routineId: String) {
        activity.launchQinosWithRoutine(routineId)
        // Fire-and-forget: invoke returns before the animation ends, and a cancelled scope skips
        // the scroll but not the launch.
        scope.launch { pagerState.animateScrollToPage(homeIndex) }
    }
}

/*
 * Performs a haptic tick for one pager page, as a suspend block that takes a CoroutineScope and
 * can be run as an effect.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal class RoutinesPageHapticEffect(
    private val pagerState: PagerState,
    private val page: Int,
    private val haptics: HapticFeedback,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The tick fires only while this page is the pager's current page, so neighbouring pages
        // stay silent.
        if (page == pagerState.currentPage) {
            haptics.performHapticFeedback(
                HapticFeedbackType.TextHandleMove,
            )
        }
    }
}

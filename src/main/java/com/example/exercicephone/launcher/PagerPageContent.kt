/*
 * Renders one pager page by looking up its index in the visible page list and calling the
 * composable for that Screen. The activity supplies the launcher and health view models that the
 * screens share. scope, pagerState and homeIndex are passed together into every action object that
 * the quick screens receive as callbacks. The home page writes into the shared showSettings state
 * rather than using the pager. Screens without a branch render nothing.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen
import com.example.exercicephone.launcher.ui.ApplicationsScreen
import com.example.exercicephone.launcher.ui.LauncherHomeScreen
import com.example.exercicephone.launcher.ui.quick.QuickBreathingScreen
import com.example.exercicephone.launcher.ui.quick.QuickDashboardScreen
import com.example.exercicephone.launcher.ui.quick.QuickFocusScreen
import com.example.exercicephone.launcher.ui.quick.QuickJournalScreen
import com.example.exercicephone.launcher.ui.quick.QuickNoteScreen
import com.example.exercicephone.launcher.ui.quick.QuickRoutineScreen
import com.example.exercicephone.launcher.ui.quick.QuickSearchScreen
import com.example.exercicephone.launcher.ui.quick.QuickTimerScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own; every field is read on each composition and forwarded to a screen or
 * one of its callbacks.
 */
class PagerPageContent(
    private val visiblePages: List<Screen>,
    private val activity: QinOSLauncherActivity,
    private val showSettings: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, pageIndex: Int) {
        // Indexing throws IndexOutOfBoundsException unless pageIndex is below visiblePages.size;
        // with three visible pages, 2 is the last valid index.
        when (visiblePages[pageIndex]) {
            // remember keeps one lambda instance across recompositions of this page, so
            // LauncherHomeScreen gets a stable callback that sets showSettings to APPLICATIONS.
            Screen.HOME -> LauncherHomeScreen(
                launcherViewModel = activity.launcherViewModel,
                healthViewModel = activity.healthViewModel,
                onOpenApplications = remember { { showSettings.value = Screen.APPLICATIONS } }
            )
            Screen.APPLICATIONS -> ApplicationsScreen(launcherViewModel = activity.launcherViewModel)
            // These action objects are built inside the composable call and not remembered, so
            // each recomposition creates new ones.
            Screen.QUICK_BREATHING -> QuickBreathingScreen(
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex),
                onStartExercise = LaunchBreathingAction(activity, scope, pagerState, homeIndex)
            )
            Screen.QUICK_DASHBOARD -> QuickDashboardScreen(
                healthViewModel = activity.healthViewModel,
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex)
            )
            Screen.QUICK_FOCUS -> QuickFocusScreen(
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex),
                onStartFocus = FocusDurationCallback(activity, scope, pagerState, homeIndex)
            )
            Screen.QUICK_JOURNAL -> QuickJournalScreen(
                healthViewModel = activity.healthViewModel,
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex)
            )
            Screen.QUICK_NOTE -> QuickNoteScreen(
                healthViewModel = activity.healthViewModel,
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex)
            )
            Screen.QUICK_ROUTINE -> QuickRoutineScreen(
                healthViewModel = activity.healthViewModel,
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex),
                onRoutineSelected = RoutineSelectedCallback(activity, scope, pagerState, homeIndex)
            )
            // The chosen package name goes straight to the view model; this is the only callback
            // here that takes no pager arguments.
            Screen.QUICK_SEARCH -> QuickSearchScreen(
                launcherViewModel = activity.launcherViewModel,
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex),
                onSelectApp = { packageName -> activity.launcherViewModel.launchApp(packageName) }
            )
            // Only a back action is supplied, and no view model is passed.
            Screen.QUICK_TIMER -> QuickTimerScreen(
                onBack = ScrollToHomeAction(scope, pagerState, homeIndex)
            )
            // Other screens have no pager content
            else -> Unit
        }
    }
}

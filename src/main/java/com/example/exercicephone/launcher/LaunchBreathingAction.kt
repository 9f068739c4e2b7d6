package com.example.exercicephone.launcher

import androidx.compose.foundation.pager.PagerState
import com.example.exercicephone.launcher.ui.quick.BreathingExercise
import com.example.exercicephone.ui.screens.breathing.breathingExercises
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Equivalent JVM du lambda { exercise -> ... launchQinosWithBreathing(..) } :
 * lance l'exercice puis revient à la page d'accueil.
 */
internal class LaunchBreathingAction(
    private val activity: QinOSLauncherActivity,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val homeIndex: Int
) : (BreathingExercise) -> Unit {
    override fun invoke(exercise: BreathingExercise) {
        // The app finds its exercises by id: the one of the same name is passed on.
        activity.launchQinosWithBreathing(breathingExercises.find { it.name == exercise.name }?.id ?: exercise.name)
        // The scroll to home is started after the launch call and runs in its own coroutine
        // without waiting on anything.
        scope.launch { pagerState.animateScrollToPage(homeIndex) }
    }
}

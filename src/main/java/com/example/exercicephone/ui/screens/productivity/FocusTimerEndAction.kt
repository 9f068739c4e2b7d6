/*
 * Ends a focus session from the exit dialog in one invoke call. It works out how many minutes to
 * credit and records them through the view model only when the count is positive. It then stops
 * the timer service, closes the dialog and leaves the screen, in that order. A projectId of "none"
 * is passed on as null.
 */
package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.exercicephone.services.DeepFocusTimerService
import com.example.exercicephone.viewmodel.HealthViewModel

internal class FocusTimerEndAction(private val isBreak: Boolean, private val totalFocusTime: Int, private val viewModel: HealthViewModel, private val projectName: String, private val mode: String, private val projectId: String, private val context: Context, private val navController: NavController, private val sessionFocusTime: MutableState<Int>, private val showExitDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
                            // Calculer le temps réel écoulé
                            // Si le temps accumulé en session est > 0, utiliser cette donnée
                            // Sinon, compter une minute seulement hors pause et si totalFocusTime dépasse 30
                            val elapsedMinutes = if (sessionFocusTime.value > 0) {
                                (sessionFocusTime.value / 60).coerceAtLeast(1)
                            } else if (!isBreak && totalFocusTime > 30) {
                                // The session count is divided by 60 and raised to at least 1: a
                                // value of 150 gives 2, and a value of 30 gives 1.
                                1
                            } else {
                                // A break, or a totalFocusTime of 30 or less, with no session
                                // count yields 0 here.
                                0
                            }

                            // When the count is 0, completeWorkSession is skipped, but the service
                            // is still stopped and the screen is still left.
                            if (elapsedMinutes > 0) {
                                // Enregistrer le temps réel
                                viewModel.completeWorkSession(
                                    elapsedMinutes,
                                    projectName,
                                    mode,
                                    if (projectId != "none") projectId else null
                                )
                            }
                            
                            // Arrêter le service AVANT de quitter
                            DeepFocusTimerService.stopService(context)
                            
                            showExitDialog.value = false
                            // The dialog flag is cleared before the back stack is popped, so it is
                            // already false when this screen is removed.
                            navController.popBackStack()
    }
}

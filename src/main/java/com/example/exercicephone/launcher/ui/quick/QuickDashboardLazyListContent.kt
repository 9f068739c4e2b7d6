/*
 * Emits the quick dashboard's lazy list as five items in a fixed order: the health score, a card
 * driven by the health view model, routines, journal and notes, and a row holding the focus and
 * breathing tiles. The class is itself a function of LazyListScope, so an instance can go wherever
 * list content is expected. The score and routine counts are fixed when it is built, while
 * latestRoutines is passed on as a State.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.viewmodel.HealthViewModel

internal class QuickDashboardLazyListContent(
    private val simpleHealthScore: Int,
    private val healthViewModel: HealthViewModel,
    private val context: Context,
    private val completedRoutines: Int,
    private val totalRoutines: Int,
    private val latestRoutines: State<List<TodayRoutine>>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            HealthScoreItem(simpleHealthScore)
        }
        scope.item {
            HealthViewModelItem(healthViewModel, context)
        }
        scope.item {
            // RoutinesItem and JournalAndNotesItem return functions that are then applied to the
            // item scope, unlike the first two items, which are called directly.
            RoutinesItem(completedRoutines, totalRoutines, latestRoutines, context)(this)
        }
        scope.item {
            JournalAndNotesItem(healthViewModel, context)(this)
        }
        scope.item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Equal weights split the width left after the 12 dp gap, so a 360 dp row gives
                // each tile 174 dp.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    FocusTile(OpenFocusAction(context))
                }
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    BreathingTile { type ->
                        val intent =
                            Intent(Intent.ACTION_MAIN).apply {
                                setClassName("com.example.exercicephone", "com.example.exercicephone.MainActivity")
                                putExtra("navigate_to", "breathing")
                                putExtra("breathing_type", type)
                                // The context may not be an Activity, and starting an activity
                                // from a non-Activity context without NEW_TASK throws.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}

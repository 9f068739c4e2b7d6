/*
 * Lists every routine from HealthViewModel in a swipeable LazyColumn, passing each row to
 * QuickRoutineItemContent with the collected todayRoutines state and the selection callback.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.Routine
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Toutes les routines; le choix d'une routine la lance dans l'application.
 */
@Composable
fun QuickRoutineScreen(healthViewModel: HealthViewModel, onBack: () -> Unit, onRoutineSelected: (String) -> Unit) {
    val todayRoutines = healthViewModel.todayRoutines.collectAsState()
    // The list is fetched once and remembered, so later changes are not seen until the screen
    // enters composition again.
    val routines: List<Any> = remember { healthViewModel.getRoutines() }
    SwipeableQuickScreen(onBack = onBack) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(BackgroundDark),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Rows are counted by index; the key lambda reads a Routine's id, and every row has
            // the content type "routine".
            items(
                count = routines.size,
                key = QuickRoutineKeyOf({ (it as Routine).id }, routines),
                contentType = QuickRoutineContentTypeOf({ "routine" }, routines)
            ) { index ->
                QuickRoutineItemContent(routines, todayRoutines, onRoutineSelected)(this, index)
            }
        }
    }
}

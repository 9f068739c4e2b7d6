/*
 * Header content for the focus timer, drawn inside an AnimatedVisibility scope, whose title and
 * icon switch between break mode ("Pause", coffee) and focus mode ("Focus", psychology). Its
 * action lambda only raises the shared exit-dialog flag and leaves showing the dialog to the code
 * that reads that state.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Coffee
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.exercicephone.ui.components.KinosDetailHeader

internal class FocusTimerExitHeader(
    private val isBreak: Boolean,
    private val showExitDialog: MutableState<Boolean>
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // remember keeps one lambda instance across recompositions, so KinosDetailHeader gets the
        // same argument each time.
        KinosDetailHeader(
            if (isBreak) "Pause" else "Focus",
            if (isBreak) Icons.Outlined.Coffee else Icons.Outlined.Psychology,
            remember {
                {
                    showExitDialog.value = true
                }
            },
            null,
            null
        )
    }
}

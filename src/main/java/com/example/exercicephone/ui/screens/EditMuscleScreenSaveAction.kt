/*
 * Save handler for the muscle edit screen. When the form is valid, it builds an updated copy of
 * the muscle from the shared field states. It then either adds that copy as a custom muscle or
 * replaces the old entry in the view model, and pops the back stack. Validity and create mode are
 * fixed when the handler is built, so it must be rebuilt when either changes.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.example.exercicephone.data.models.MuscleState
import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.viewmodel.HealthViewModel

import java.util.Date

internal class EditMuscleScreenSaveAction(
    private val isValid: Boolean,
    private val isCreating: Boolean,
    private val viewModel: HealthViewModel,
    private val navController: NavController,
    private val muscleDelegate: MutableState<UserMuscle>,
    private val nameDelegate: MutableState<String>,
    private val groupDelegate: MutableState<String>,
    private val stateDelegate: MutableState<MuscleState>,
    private val strengthDelegate: MutableFloatState,
    private val flexibilityDelegate: MutableFloatState,
    private val notesDelegate: MutableState<String>,
    private val lastInjuryDateDelegate: MutableState<Date?>
) : () -> Unit {
    override fun invoke() {
        // An invalid form makes the call a no-op: nothing is saved and the screen stays open.
        if (isValid) {
            val muscle = muscleDelegate.value
            // Name and group come from the fields only when creating; when editing, the stored
            // values are kept. Slider floats are truncated, so 7.9 becomes 7. Only state OK stamps
            // lastWorked with the current time; any other state keeps the old date.
            val updated = muscle.copy(
                name = if (isCreating) nameDelegate.value else muscle.name,
                group = if (isCreating) groupDelegate.value else muscle.group,
                state = stateDelegate.value,
                lastInjuryDate = lastInjuryDateDelegate.value,
                notes = notesDelegate.value,
                flexibility = flexibilityDelegate.floatValue.toInt(),
                strength = strengthDelegate.floatValue.toInt(),
                lastWorked = if (stateDelegate.value == MuscleState.OK) Date() else muscle.lastWorked
            )

            if (isCreating) {
                viewModel.addCustomMuscle(updated)
            } else {
                // The entry is keyed by the original name, which the copy never changes when
                // editing.
                viewModel.updateMuscle(muscle.name, updated)
            }
            // This runs after either branch, so the screen closes only on a valid save.
            navController.popBackStack()
        }
    }
}

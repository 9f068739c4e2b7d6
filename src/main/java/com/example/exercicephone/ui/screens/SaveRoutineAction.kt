package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.exercicephone.data.CustomExercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Bundles the whole form state so saving can be handed over as a no-argument callback.
 */
class SaveRoutineAction(
    private val isValid: Boolean,
    private val routineToEdit: Routine?,
    private val selectedExercises: SnapshotStateList<CustomExercise>,
    private val selectedDays: SnapshotStateList<String>,
    private val viewModel: HealthViewModel,
    private val onBack: () -> Unit,
    private val routineNameState: MutableState<String>,
    private val nameErrorState: MutableState<Boolean>,
    private val restDurationState: MutableState<Int>,
    private val frequencyState: MutableState<Frequency>,
    private val hasScheduledTimeState: MutableState<Boolean>,
    private val scheduledTimeState: MutableState<String>,
    private val routineCategoryState: MutableState<String>
) : Function0<Unit> {
    /**
     * Forwards every field to saveRoutine in constructor order. The isValid value is the one fixed
     * when this action was built.
     */
    override fun invoke() {
        saveRoutine(
            isValid, routineToEdit, selectedExercises, selectedDays, viewModel, onBack,
            routineNameState, nameErrorState, restDurationState, frequencyState,
            hasScheduledTimeState, scheduledTimeState, routineCategoryState
        )
    }
}

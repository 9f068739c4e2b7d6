/*
 * Turns the routine form's states into a Routine and hands it to the view model. SaveRoutineAction
 * captures the validity flag, the lists, the view model and every field state, and forwards them
 * to saveRoutine when it is invoked. Because isValid is captured at construction, the action must
 * be rebuilt whenever validity changes. saveRoutine reads the state values at call time and calls
 * onBack after the store call.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.exercicephone.data.CustomExercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.HealthViewModel
import java.util.UUID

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
    override fun invoke() {
        saveRoutine(
            isValid, routineToEdit, selectedExercises, selectedDays, viewModel, onBack,
            routineNameState, nameErrorState, restDurationState, frequencyState,
            hasScheduledTimeState, scheduledTimeState, routineCategoryState
        )
    }
}

/**
 * Saves the form as a routine: a new one, or the edited one replaced under its own id with its
 * streak and history kept. An invalid form only flags a blank name and saves nothing.
 */
internal fun saveRoutine(
    isValid: Boolean,
    routineToEdit: Routine?,
    selectedExercises: SnapshotStateList<CustomExercise>,
    selectedDays: SnapshotStateList<String>,
    viewModel: HealthViewModel,
    onBack: () -> Unit,
    routineNameState: MutableState<String>,
    nameErrorState: MutableState<Boolean>,
    restDurationState: MutableState<Int>,
    frequencyState: MutableState<Frequency>,
    hasScheduledTimeState: MutableState<Boolean>,
    scheduledTimeState: MutableState<String>,
    routineCategoryState: MutableState<String>
) {
    if (!isValid) {
        // The error flag reflects only the name: a form that is invalid for another reason sets it
        // to false and returns without saving.
        nameErrorState.value = routineNameState.value.isBlank()
        return
    }
    // Each exercise is copied with the duration from its own custom state, so duration edits in
    // the list reach the saved routine.
    val exercises = selectedExercises.map { it.exercise.copy(duration = it.customDuration.value) }
    // The time is kept only when scheduling is on and the text is non-blank; a toggle that is on
    // with empty text gives null.
    val scheduledTime = scheduledTimeState.value.takeIf { hasScheduledTimeState.value && it.isNotBlank() }
    // The days are copied out of the live list, and they become null when the frequency is DAILY,
    // whatever days are selected.
    val scheduledDays = selectedDays.toList().takeIf { frequencyState.value != Frequency.DAILY }
    // A new routine starts from a fresh id; an edited one keeps its id, streak and history.
    val base = routineToEdit
        ?: Routine(id = UUID.randomUUID().toString(), name = "", exercises = emptyList(), frequency = frequencyState.value)
    // copy keeps every field not named here from base. The name is trimmed, so "  Leg day " is
    // saved as "Leg day".
    val routine = base.copy(
        name = routineNameState.value.trim(),
        exercises = exercises,
        restDuration = restDurationState.value,
        frequency = frequencyState.value,
        scheduledTime = scheduledTime,
        scheduledDays = scheduledDays,
        category = routineCategoryState.value
    )
    // A non-null routineToEdit selects update; otherwise the routine is added as new.
    if (routineToEdit != null) viewModel.updateRoutine(routine) else viewModel.addRoutine(routine)
    // onBack runs only after the store call and never on the invalid path.
    onBack()
}

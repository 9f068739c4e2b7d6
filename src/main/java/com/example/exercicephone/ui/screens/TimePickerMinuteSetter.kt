package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Setter de minuto do seletor de horário na tela de rotina.
 */
internal class TimePickerMinuteSetter(private val minuteState: MutableState<Int>) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // toInt() truncates toward zero, so 29.9f becomes minute 29, not 30.
        minuteState.value = value.toInt()
    }
}

package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Setter de hora do seletor de horário na tela de rotina.
 */
internal class TimePickerHourSetter(private val hourState: MutableState<Int>) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // toInt() truncates toward zero, so a slider value of 13.9f becomes hour 13.
        hourState.value = value.toInt()
    }
}

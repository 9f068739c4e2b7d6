package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

// Moves minutes up to the next quarter hour; 45 and above wraps around to 0.
internal fun roundMinutesUp(tempMinutes: MutableState<Int>) {
    val next = if (tempMinutes.value >= 45) {
        0
    } else if (tempMinutes.value < 30) {
        // Exact quarters still advance: 0 gives 15, 15 gives 30.
        if (tempMinutes.value >= 15) 30 else 15
    } else {
        45
    }
    tempMinutes.value = next
}

package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

// Moves minutes down to the previous quarter hour; values above 45 snap to 45 and 0 wraps around to 45.
internal fun roundMinutesDown(tempMinutes: MutableState<Int>) {
    // This default applies to values above 45 and to 0 or below.
    var next = 45
    if (tempMinutes.value <= 45) {
        // Strict comparisons make exact quarters step down: 45 gives 30, 15 gives 0.
        if (tempMinutes.value > 30) {
            next = 30
        } else if (tempMinutes.value > 15) {
            next = 15
        } else if (tempMinutes.value > 0) {
            next = 0
        }
    }
    tempMinutes.value = next
}

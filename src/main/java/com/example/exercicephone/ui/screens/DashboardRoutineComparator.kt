package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.TodayRoutine

// Orders by scheduled time; "H:MM" is zero-padded and unscheduled routines sort last
internal class DashboardRoutineComparator : Comparator<TodayRoutine> {
    /**
     * Two unscheduled routines compare equal. Other time formats compare as plain strings.
     */
    override fun compare(a: TodayRoutine, b: TodayRoutine): Int =
        compareValues(
            a.scheduledTime?.let { if (it.length == 4) "0$it" else it } ?: "99:99",
            b.scheduledTime?.let { if (it.length == 4) "0$it" else it } ?: "99:99"
        )
}

/*
 * Orders today's routines by comparing scheduled time strings as text, using "99:99" for a missing
 * time.
 */
package com.example.exercicephone.viewmodel

import com.example.exercicephone.data.models.TodayRoutine

class TodayRoutineTimeComparator : Comparator<TodayRoutine> {
    override fun compare(a: TodayRoutine, b: TodayRoutine): Int =
        compareValues(a.scheduledTime ?: "99:99", b.scheduledTime ?: "99:99")
}

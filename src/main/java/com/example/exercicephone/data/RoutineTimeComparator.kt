/*
 * Sorts routines by scheduledTime string ascending; routines without a time compare as "99:99",
 * after typical HH:mm values.
 */
package com.example.exercicephone.data

import kotlin.comparisons.compareValues

private class RoutineTimeComparator : Comparator<Routine> {
    override fun compare(a: Routine, b: Routine) =
        compareValues(a.scheduledTime ?: "99:99", b.scheduledTime ?: "99:99")
}

/*
 * Orders sleep nights by date, newest first.
 */
package com.example.exercicephone.data.bracelet

import com.example.exercicephone.data.models.SleepNightData

class SleepNightByDateDescending : Comparator<SleepNightData> {
    /**
     * Swapping a and b reverses natural order: dates 2 and 5 give compareValues(5, 2) > 0, so 5
     * sorts first.
     */
    override fun compare(a: SleepNightData, b: SleepNightData): Int = compareValues(b.date, a.date)
}

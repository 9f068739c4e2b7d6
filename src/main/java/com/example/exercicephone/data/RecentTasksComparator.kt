/*
 * Orders objective–count pairs by the Int count, descending, so the largest counts come first.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Objective

import kotlin.comparisons.compareValues

private class RecentTasksComparator : Comparator<Pair<Objective, Int>> {
    override fun compare(a: Pair<Objective, Int>, b: Pair<Objective, Int>) =
        compareValues(b.second, a.second)
}

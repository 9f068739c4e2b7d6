/*
 * Sorts Activity items newest first by passing b's timestamp before a's to compareValues.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Activity

class BuildCoachContextActivityComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as Activity).timestamp, (a as Activity).timestamp) }

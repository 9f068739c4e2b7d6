/*
 * Sorts map entries by Int value, highest first, via reversed compareValues arguments.
 */
package com.example.exercicephone.data

class BuildCoachContextFirstComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as Map.Entry<String, Int>).value, (a as Map.Entry<String, Int>).value) }

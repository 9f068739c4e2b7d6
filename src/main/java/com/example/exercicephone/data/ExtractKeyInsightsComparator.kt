/*
 * Compares map entries by Int value with b before a, which gives descending order with ties left
 * equal.
 */
package com.example.exercicephone.data

class ExtractKeyInsightsComparator<T> : Comparator<T> {
override fun compare(a: T, b: T): Int {
val aValue = (a as Map.Entry<String, Int>).value
val bValue = (b as Map.Entry<String, Int>).value
return compareValues(bValue, aValue)
}
}

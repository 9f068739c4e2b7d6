/*
 * Orders map entries by Int value descending, casting each element to Map.Entry.
 */
package com.example.exercicephone.data

class AnalyzeCommonTagsComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as Map.Entry<String, Int>).value, (a as Map.Entry<String, Int>).value) }

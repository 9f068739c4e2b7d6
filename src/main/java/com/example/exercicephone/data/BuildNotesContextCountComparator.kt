/*
 * Orders Pair elements by their Int second component, largest count first.
 */
package com.example.exercicephone.data

class BuildNotesContextCountComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as Pair<String, Int>).second, (a as Pair<String, Int>).second) }

/*
 * Orders map entries from largest Int value to smallest; equal values compare as zero.
 */
package com.example.exercicephone.data

class BuildCoachContextSecondComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as Map.Entry<String, Int>).value, (a as Map.Entry<String, Int>).value) }

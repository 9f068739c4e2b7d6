/*
 * Orders notes newest first, since compareValues receives b's createdAt before a's.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

class BuildNotesContextCreatedAtComparator<T> : Comparator<T> { override fun compare(a: T, b: T) = compareValues((b as Note).createdAt, (a as Note).createdAt) }

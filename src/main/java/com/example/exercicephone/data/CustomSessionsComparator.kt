/*
 * Orders Sessions by createdAt descending, newest first, because b is compared before a.
 */
package com.example.exercicephone.data

import kotlin.comparisons.compareValues

private class CustomSessionsComparator : Comparator<Session> {
    override fun compare(a: Session, b: Session) = compareValues(b.createdAt, a.createdAt)
}

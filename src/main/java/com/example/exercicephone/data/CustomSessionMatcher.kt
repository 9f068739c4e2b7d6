/*
 * Predicate that matches a Session whose id equals the captured session's id.
 */
package com.example.exercicephone.data

private class CustomSessionMatcher(private val session: Session) : (Session) -> Boolean {
    override fun invoke(it: Session) = it.id == session.id
}

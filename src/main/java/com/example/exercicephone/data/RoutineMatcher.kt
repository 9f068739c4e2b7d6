/*
 * Predicate that matches a Routine with the same id as the captured routine.
 */
package com.example.exercicephone.data

private class RoutineMatcher(private val routine: Routine) : (Routine) -> Boolean {
    override fun invoke(it: Routine) = it.id == routine.id
}

/*
 * Predicate that matches an Objective whose id equals the captured objective's id.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Objective

private class ObjectiveMatcher(private val objective: Objective) : (Objective) -> Boolean {
    override fun invoke(it: Objective) = it.id == objective.id
}

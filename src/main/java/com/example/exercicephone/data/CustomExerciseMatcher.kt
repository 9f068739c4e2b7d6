/*
 * Predicate that matches any Exercise whose name equals the captured exercise's name.
 */
package com.example.exercicephone.data

private class CustomExerciseMatcher(private val exercise: Exercise) : (Exercise) -> Boolean {
    override fun invoke(it: Exercise) = it.name == exercise.name
}

/*
 * Wraps a callback as a no-argument function object that forwards each call.
 */
package com.example.exercicephone.ui.screens

internal class EmptyDayAddAction(private val onAddActivity: () -> Unit): () -> Unit {
    override fun invoke() {
        onAddActivity()
    }
}

/*
 * Click handler that only forwards to its wrapped onStart callback.
 */
package com.example.exercicephone.ui.screens.domains

private class RoutineCardStartLambda(private val onStart: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onStart()
    }
}

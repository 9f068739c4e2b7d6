/*
 * A single shared zero-argument callback whose invocation has no effect.
 */
package com.example.exercicephone.ui.screens.domains

object DoNothingAction : Function0<Unit> {
    // No-op
    override fun invoke() {}
}

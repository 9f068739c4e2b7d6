/*
 * Callback that does nothing, for places that need a () -> Unit.
 */
package com.example.exercicephone.ui.screens

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

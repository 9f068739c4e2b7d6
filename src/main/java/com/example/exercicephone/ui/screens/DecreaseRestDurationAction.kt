/*
 * Step-down callback built from a captured duration: reports five lower when positive, otherwise
 * nothing; 30 gives 25.
 */
package com.example.exercicephone.ui.screens

class DecreaseRestDurationAction(
    private val restDuration: Int,
    private val onRestDurationChange: (Int) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        if (restDuration > 0) {
            onRestDurationChange(restDuration - 5)
        }
    }
}

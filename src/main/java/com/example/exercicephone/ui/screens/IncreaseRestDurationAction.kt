/*
 * Step-up callback built from a captured duration: reports five higher when under 120, otherwise
 * nothing; 115 gives 120.
 */
package com.example.exercicephone.ui.screens

class IncreaseRestDurationAction(
    private val restDuration: Int,
    private val onRestDurationChange: (Int) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        if (restDuration < 120) {
            onRestDurationChange(restDuration + 5)
        }
    }
}

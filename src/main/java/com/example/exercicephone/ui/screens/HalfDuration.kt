/*
 * Halves a value by integer division, which truncates, so 7 gives 3.
 */
package com.example.exercicephone.ui.screens

internal object HalfDuration : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value / 2
    }
}

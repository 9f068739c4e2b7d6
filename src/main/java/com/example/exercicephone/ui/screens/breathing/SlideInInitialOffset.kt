/*
 * Offset at which content enters: half its height, truncated, so 201 gives 100.
 */
package com.example.exercicephone.ui.screens.breathing

internal object SlideInInitialOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight / 2
}

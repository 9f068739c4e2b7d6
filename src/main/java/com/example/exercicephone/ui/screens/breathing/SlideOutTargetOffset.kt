/*
 * Offset at which content exits: the negated height halved, truncating toward zero, so 201 gives
 * -100.
 */
package com.example.exercicephone.ui.screens.breathing

internal object SlideOutTargetOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = -fullHeight / 2
}

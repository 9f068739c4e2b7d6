package com.example.exercicephone.launcher

/**
 * Starting offset is one full width, so content enters from the right edge.
 */
internal object SlideInFromFullWidth : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int {
        // Part du bord droit
        return fullWidth
    }
}

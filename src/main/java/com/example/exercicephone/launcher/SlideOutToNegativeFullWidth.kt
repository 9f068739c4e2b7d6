package com.example.exercicephone.launcher

/**
 * Target offset is minus one full width, so content leaves fully off the left.
 */
internal object SlideOutToNegativeFullWidth : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int {
        // Sort vers la gauche
        return -fullWidth
    }
}

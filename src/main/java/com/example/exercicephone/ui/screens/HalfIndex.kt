package com.example.exercicephone.ui.screens

/**
 * Renvoie la moitié de la valeur reçue.
 */
object HalfIndex : (Int) -> Int {
    /**
     * Integer division truncates toward zero, so 7 gives 3 and -3 gives -1.
     */
    override fun invoke(it: Int): Int = it / 2
}

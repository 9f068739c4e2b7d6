/*
 * A key function that ignores its argument and always returns null.
 */
package com.example.exercicephone.ui.screens

object NoteEditItemsDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}

package com.example.exercicephone.ui.screens.productivity

// Default grid item key: none.
object DefaultItemKey : Function1<Any?, Nothing?> {
    /**
     * A null key makes the lazy grid fall back to a position-based key.
     */
    override operator fun invoke(it: Any?): Nothing? = null
}

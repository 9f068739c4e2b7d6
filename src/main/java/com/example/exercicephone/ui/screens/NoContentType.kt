package com.example.exercicephone.ui.screens

// Default content type for lazy list items: none.
object NoContentType : Function1<Any?, Void?> {
    /**
     * Null for every item, so all items share one content type.
     */
    override operator fun invoke(p1: Any?): Void? {
        return null
    }
}

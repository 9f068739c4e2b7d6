package com.example.exercicephone.ui.screens

/** Lambda par défaut qui renvoie null pour tout élément. */
class NotesScreenDefaultItemKey : (Any?) -> Nothing? {
    /**
     * Always returns null, whatever the item.
     */
    override fun invoke(p1: Any?): Nothing? = null
}

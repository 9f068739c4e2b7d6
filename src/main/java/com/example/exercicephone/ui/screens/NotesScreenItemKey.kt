package com.example.exercicephone.ui.screens

/** Clé d'un élément de la liste, calculée à partir de son index. */
class NotesScreenItemKey(
    private val key: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * index must lie within items, otherwise this throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

package com.example.exercicephone.ui.screens

/** Type de contenu d'un élément de la liste, calculé à partir de son index. */
class NotesScreenItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * index must lie within items, otherwise this throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

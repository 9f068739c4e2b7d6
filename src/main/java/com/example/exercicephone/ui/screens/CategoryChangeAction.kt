/*
 * Wraps a category-change callback so that a click passes the stored key to it.
 */
package com.example.exercicephone.ui.screens

internal class CategoryChangeAction(
    private val onCategoryChange: (String) -> Unit,
    private val key: String
) : () -> Unit {
    fun onClick() {
        onCategoryChange(key)
    }

    override fun invoke() {
        onClick()
    }
}

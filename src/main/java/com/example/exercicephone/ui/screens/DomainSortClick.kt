/*
 * Click handler for the domain sort option: it sets the sort key to "domain" and then closes the
 * sort menu.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class DomainSortClick(
    private val sortBy: MutableState<String>,
    private val showSortMenu: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke(): Unit {
        sortBy.value = "domain"
        showSortMenu.value = false
    }
}

package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Choisir un domaine depuis le picker, puis le fermer.
 */
class DomainCategorySelectAction(
    private val onCategoryChange: (String) -> Unit,
    private val id: String,
    private val showDomainPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
                        // The chosen id is reported before the picker closes. The id is fixed when
                        // the action is built.
                        onCategoryChange(id)
                        showDomainPicker.value = false
    }
}

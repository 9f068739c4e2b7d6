/*
 * Click callback that selects a tab by writing its index into the shared state, which recomposes
 * whatever reads it.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.runtime.MutableState

internal class SelectTabAction(
    private val index: Int,
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = index
    }
}

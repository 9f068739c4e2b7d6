/*
 * Callable object that shows the sort menu by setting its shared state to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenSortMenu(
  private val showSortMenu: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showSortMenu.value = true
  }
}

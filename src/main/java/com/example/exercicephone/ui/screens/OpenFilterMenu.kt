/*
 * Callable object that shows the filter menu by setting its shared visibility state to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenFilterMenu(
  private val showFilterMenu: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showFilterMenu.value = true
  }
}

/*
 * Callable object that hides the options menu by setting its shared visibility state to false.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseOptionsMenu(
  private val showOptionsMenu: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showOptionsMenu.value = false
  }
}

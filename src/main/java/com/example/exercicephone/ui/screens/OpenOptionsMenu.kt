/*
 * Callable object that shows the options menu by setting its shared visibility state to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenOptionsMenu(
  private val showOptionsMenu: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showOptionsMenu.value = true
  }
}

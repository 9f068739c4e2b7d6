/*
 * Closes the options menu before calling onLaunch, so the menu is already hidden if the launch
 * callback throws or navigates away.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class LaunchAndCloseOptionsMenu(
  private val onLaunch: (() -> Unit),
  private val showOptionsMenu: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showOptionsMenu.value = false
    onLaunch()
  }
}

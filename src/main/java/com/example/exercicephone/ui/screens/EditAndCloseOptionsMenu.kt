/*
 * Sets the menu state to false before calling onEdit, so the menu is closed even if that callback
 * throws.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class EditAndCloseOptionsMenu(
  private val onEdit: (() -> Unit),
  private val showOptionsMenu: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showOptionsMenu.value = false
    onEdit()
  }
}

/*
 * Swaps the options menu for the delete dialog in one click: the menu state is set to false first,
 * then the dialog state to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowDeleteDialogFromMenu(
  private val showOptionsMenu: MutableState<Boolean>,
  private val showDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showOptionsMenu.value = false
    showDeleteDialog.value = true
  }
}

/*
 * Callable object that hides the delete confirmation dialog by setting its shared state to false.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseDeleteDialog(
  private val showDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showDeleteDialog.value = false
  }
}

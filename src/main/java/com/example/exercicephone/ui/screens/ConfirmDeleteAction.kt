/*
 * Runs the delete callback, then hides the dialog; if the callback throws, the dialog stays
 * visible.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class ConfirmDeleteAction(
  private val onDelete: () -> Unit,
  private val showDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    onDelete()
    showDeleteDialog.value = false
  }
}

/*
 * Click handler that opens the API key dialog by setting its shared visibility state to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class ShowApiKeyDialogClick(
    private val showApiKeyDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showApiKeyDialog.value = true
    }
}

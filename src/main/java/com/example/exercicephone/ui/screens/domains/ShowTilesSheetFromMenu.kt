package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

/**
 * Opens the tiles bottom sheet: hide the options menu and show the sheet.
 */
internal class ShowTilesSheetFromMenu(
    private val showOptionsMenu: MutableState<Boolean>,
    private val showTilesBottomSheet: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Closes the menu before raising the sheet, so the menu does not stay open under it.
     */
    override fun invoke() {
        showOptionsMenu.value = false
        showTilesBottomSheet.value = true
    }
}

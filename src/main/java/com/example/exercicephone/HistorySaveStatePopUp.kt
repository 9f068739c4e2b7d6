/*
 * Pop-up rule that saves the state of popped destinations so a later restoreState can bring it
 * back.
 */
package com.example.exercicephone

import androidx.navigation.PopUpToBuilder

internal object HistorySaveStatePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}

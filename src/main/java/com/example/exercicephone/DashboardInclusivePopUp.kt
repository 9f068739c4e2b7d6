/*
 * Pop-up rule that also removes the popUpTo target itself from the back stack.
 */
package com.example.exercicephone

import androidx.navigation.PopUpToBuilder

internal object DashboardInclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}

/*
 * Pop-up rule that keeps the popUpTo target on the stack instead of removing it.
 */
package com.example.exercicephone

import androidx.navigation.PopUpToBuilder

internal object DashboardExclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}

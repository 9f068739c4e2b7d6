/*
 * Pop-up rule that stops at the dashboard and leaves it on the back stack.
 */
package com.example.exercicephone

import androidx.navigation.PopUpToBuilder

internal object DashboardExclusiveNestedPopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}

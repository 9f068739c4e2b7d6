/*
 * Click handler that navigates to the domains route using the domains tab's navigation options.
 */
package com.example.exercicephone

import androidx.navigation.NavHostController

internal class NavigateDomainsAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("domains", DomainsNavOptions)
    }
}

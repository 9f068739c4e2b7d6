/*
 * Wraps NavHostController.popBackStack as a callback that takes no arguments, discarding its
 * Boolean result.
 */
package com.example.exercicephone

import androidx.navigation.NavHostController

internal class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

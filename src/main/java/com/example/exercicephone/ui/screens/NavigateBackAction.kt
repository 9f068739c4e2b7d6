/*
 * Callable object that pops the navigation back stack once and ignores the returned success flag.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

internal class NavigateBackAction(
  private val navController: NavController,
) : () -> Unit {
  override fun invoke() {
    navController.popBackStack()
  }
}

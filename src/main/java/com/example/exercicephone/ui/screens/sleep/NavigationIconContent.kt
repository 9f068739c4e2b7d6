/*
 * Draws the top bar's back-arrow button, whose click pops the back stack through
 * NavigateBackAction.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class NavigationIconContent(
    private val navController: NavController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A new NavigateBackAction is built on each recomposition; it holds only the controller,
        // so every instance behaves the same.
        IconButton(
            onClick = NavigateBackAction(navController)
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Retour"
            )
        }
    }
}

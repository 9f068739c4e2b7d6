/*
 * Draws a back button for a top bar: an arrow icon, mirrored in right-to-left layouts, whose click
 * navigates up through the given NavController.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class NavigationIconButton(
    private val navController: NavController,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = NavigateUpAction(navController),
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour") },
        )
    }
}

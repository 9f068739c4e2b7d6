/*
 * Shows a search field above the launcher's app list. The query and the list are both held by
 * LauncherViewModel, not by this screen. Typed text goes to updateSearchQuery and comes back
 * through searchQuery, a picked app leaves through onSelectApp, and favorite toggles go back to
 * the view model.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.launcher.LauncherViewModel
import com.example.exercicephone.launcher.ui.AppList
import com.example.exercicephone.ui.theme.BackgroundDark

/**
 * Recherche rapide d'une application; le choix lance l'application.
 */
@Composable
fun QuickSearchScreen(
    launcherViewModel: LauncherViewModel,
    onBack: () -> Unit,
    onSelectApp: (String) -> Unit
) {
    val uiState by launcherViewModel.uiState.collectAsState()
    // Both flows are read with the collectAsState overload that takes no initial value, which
    // exists only for StateFlow, so each new emission recomposes the screen.
    val query by launcherViewModel.searchQuery.collectAsState()
    SwipeableQuickScreen(onBack = onBack) {
        Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(16.dp)) {
            // The field's value comes from the flow, not from local state, so a typed character
            // appears only once the view model has put it into searchQuery.
            OutlinedTextField(
                value = query,
                onValueChange = launcherViewModel::updateSearchQuery,
                placeholder = { Text("Rechercher...") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The screen does no filtering itself and shows visibleApps exactly as the view model
            // gives them; weight(1f) gives the list all the height left under the text field.
            AppList(uiState.visibleApps, onSelectApp, launcherViewModel::toggleFavorite, Modifier.weight(1f))
        }
    }
}

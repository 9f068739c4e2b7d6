/*
 * Draws four bottom-bar items into the caller's row. Each item is marked selected by comparing the
 * current route with its own route string, and each click is wired to a navigate action on the
 * shared controller. The items appear in the row in the order they are declared here.
 */
package com.example.exercicephone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome as AutoAwesomeFilled
import androidx.compose.material.icons.filled.DateRange as DateRangeFilled
import androidx.compose.material.icons.filled.GridView as GridViewFilled
import androidx.compose.material.icons.filled.Home as HomeFilled
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Home
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.example.exercicephone.ui.components.KinosNavigationBarItem

// Bottom bar tabs; each one pops back to the dashboard, saving and restoring tab state.
internal class NavigationBarItems(
    private val currentRoute: String?,
    private val navController: NavHostController
) {
    /**
     * Must be called inside a row's content. A null or unmatched currentRoute leaves every item
     * unselected, and at most one item matches because the four route strings differ.
     */
    @Composable
    operator fun invoke(left: RowScope) {
        // The route string compared here must equal the one NavigateDashboardAction passes to
        // navigate, or this tab never shows as selected.
        left.KinosNavigationBarItem(
            selected = currentRoute == "dashboard",
            onClick = NavigateDashboardAction(navController),
            icon = Icons.Outlined.Home,
            selectedIcon = Icons.Filled.HomeFilled,
            label = "Aujourd'hui"
        )
        left.KinosNavigationBarItem(
            selected = currentRoute == "domains",
            onClick = NavigateDomainsAction(navController),
            icon = Icons.Outlined.GridView,
            selectedIcon = Icons.Filled.GridViewFilled,
            label = "Domaines"
        )
        left.KinosNavigationBarItem(
            selected = currentRoute == "history",
            onClick = NavigateHistoryAction(navController),
            icon = Icons.Outlined.DateRange,
            selectedIcon = Icons.Filled.DateRangeFilled,
            label = "Historique"
        )
        // Each recomposition builds fresh action objects. They hold only the controller, so no
        // other state carries over between them.
        left.KinosNavigationBarItem(
            selected = currentRoute == "assistant",
            onClick = NavigateAssistantAction(navController),
            icon = Icons.Outlined.AutoAwesome,
            selectedIcon = Icons.Filled.AutoAwesomeFilled,
            label = "Coach"
        )
    }
}

/*
 * Composable content of the routines sort dropdown, with five entries in this order: by name, most
 * recent, by time, most frequent and by domain. All entries receive the same sortBy state, so the
 * chosen key and the check marks read one shared value.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.SortByAlpha
import androidx.compose.material.icons.outlined.TrendingUp
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SortMenuContent(
    private val sortBy: MutableState<String>,
    private val showSortMenu: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Each click action gets both sortBy and showSortMenu, while each trailing check gets only
        // sortBy.
        DropdownMenuItem(
            { Text("Par nom") },
            RoutinesListSortNameAction(sortBy, showSortMenu),
            leadingIcon = { Icon(Icons.Outlined.SortByAlpha, null) },
            trailingIcon = { RoutinesListSortNameCheck(sortBy) }
        )
        DropdownMenuItem(
            { Text("Plus récentes") },
            RoutinesListSortRecentAction(sortBy, showSortMenu),
            leadingIcon = { Icon(Icons.Outlined.History, null) },
            trailingIcon = { RoutinesListSortRecentCheck(sortBy) }
        )
        DropdownMenuItem(
            { Text("Par heure") },
            RoutinesListSortTimeAction(sortBy, showSortMenu),
            leadingIcon = { Icon(Icons.Outlined.Schedule, null) },
            trailingIcon = { RoutinesListSortTimeCheck(sortBy) }
        )
        // This entry's check comes from SortFrequentCheckIcon, which shows a check only while
        // sortBy is "frequent".
        DropdownMenuItem(
            { Text("Plus fréquentes") },
            RoutinesListSortFrequentAction(sortBy, showSortMenu),
            leadingIcon = { Icon(Icons.Outlined.TrendingUp, null) },
            trailingIcon = { SortFrequentCheckIcon(sortBy)() }
        )
        // remember keeps one DomainSortClick across recompositions, holding the state objects from
        // the first composition; a click sets sortBy to "domain" and hides the menu.
        DropdownMenuItem(
            { Text("Par domaine") },
            remember { DomainSortClick(sortBy, showSortMenu) },
            leadingIcon = { Icon(Icons.Outlined.Category, null) },
            trailingIcon = { RoutinesListSortDomainCheck(sortBy) }
        )
    }
}

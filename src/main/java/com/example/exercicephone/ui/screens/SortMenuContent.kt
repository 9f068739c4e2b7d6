package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SortMenuContent(
    private val sortBy: MutableState<String>,
    private val showSortMenu: MutableState<Boolean>
) {
    /**
     * Five sort options in fixed order; each trailing icon marks the active sort key.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        DropdownMenuItem(
            ComposableSingletonsRoutinesListScreen.lambda7,
            remember { SortMenuClick1(sortBy, showSortMenu) },
            leadingIcon = ComposableSingletonsRoutinesListScreen.lambda8,
            trailingIcon = { SortMenuTrailing2(sortBy)() }
        )
        DropdownMenuItem(
            ComposableSingletonsRoutinesListScreen.lambda9,
            remember { SortMenuClick2(sortBy, showSortMenu) },
            leadingIcon = ComposableSingletonsRoutinesListScreen.lambda10,
            trailingIcon = { SortMenuTrailing4(sortBy)() }
        )
        DropdownMenuItem(
            ComposableSingletonsRoutinesListScreen.lambda11,
            remember { SortMenuClick3(sortBy, showSortMenu) },
            leadingIcon = ComposableSingletonsRoutinesListScreen.lambda12,
            trailingIcon = { SortMenuTrailing6(sortBy)() }
        )
        DropdownMenuItem(
            ComposableSingletonsRoutinesListScreen.lambda13,
            remember { SortMenuClick4(sortBy, showSortMenu) },
            leadingIcon = ComposableSingletonsRoutinesListScreen.lambda14,
            trailingIcon = { SortFrequentCheckIcon(sortBy)() }
        )
        // Domain option: its handler stores "domain" and hides the menu.
        DropdownMenuItem(
            ComposableSingletonsRoutinesListScreen.lambda15,
            remember { DomainSortClick(sortBy, showSortMenu) },
            leadingIcon = ComposableSingletonsRoutinesListScreen.lambda16,
            trailingIcon = { SortMenuTrailing10(sortBy)() }
        )
    }
}

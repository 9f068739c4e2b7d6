/*
 * Holds the launcher screen's state: the installed, favourite and visible app lists, the search
 * text and the mode and loading flags.
 */
package com.example.exercicephone.launcher.data

data class LauncherUiState(
    val allApps: List<AppInfo> = emptyList(),
    val favoriteApps: List<AppInfo> = emptyList(),
    val visibleApps: List<AppInfo> = emptyList(),
    val searchQuery: String = "",
    val isSearchActive: Boolean = false,
    val isFocusModeActive: Boolean = false,
    val isLoading: Boolean = true
)

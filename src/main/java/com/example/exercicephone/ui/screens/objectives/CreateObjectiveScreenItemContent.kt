/*
 * Wraps the icon picker in a full-width Card for one lazy list item, passing icons and the
 * selection state through unchanged. The Card's content lambda runs in ColumnScope, which the
 * picker needs.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.CreateObjectiveScreenItemContent(
    icons: List<String>,
    selectedIcon: MutableState<String>
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        CreateObjectiveScreenCardContent(icons, selectedIcon)
    }
}

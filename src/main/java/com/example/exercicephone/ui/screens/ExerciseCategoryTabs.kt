/*
 * Emits one Material tab per category and highlights the tab whose name equals the selected
 * category. A tap reports that tab's category through the callback, and the caller decides whether
 * the selection changes. Because invoke is composable, it can only be called from composable code.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary

internal class ExerciseCategoryTabs(
    private val categories: List<String>,
    private val selectedCategory: String,
    private val onCategoryChange: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        for (category in categories) {
            // An exact string match is used, so if no category equals the selection, no tab is
            // marked.
            val isSelected = category == selectedCategory
            Tab(
                selected = isSelected,
                onClick = { onCategoryChange(category) },
                text = {
                    val label = category.replaceFirstChar { it.uppercase() }
                    Text(
                        text = label,
                        color = if (category == selectedCategory) Primary else OnSurfaceVariant,
                        fontWeight = if (category == selectedCategory) FontWeight.Bold else FontWeight.Normal
                    )
                }
            )
        }
    }
}

/*
 * Builds one Tab per title in list order, so a title's position in the list becomes the index
 * stored in the shared selection state.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TabRowContent(
    private val tabs: List<String>,
    private val selectedTab: MutableState<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        tabs.forEachIndexed { index, title ->
            val isSelected = selectedTab.value == index
            Tab(
                selected = isSelected,
                onClick = remember(index) { SelectTabAction(index, selectedTab) },
                text = { TabLabelContent(title, index, selectedTab).invoke() }
            )
        }
    }
}

/*
 * Draws a Primary-colored underline beneath the selected tab and places it by reading the shared
 * selected index.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.example.exercicephone.ui.theme.Primary

internal class TabIndicatorContent(
    private val selectedTab: MutableState<Int>
) : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        TabRowDefaults.SecondaryIndicator(
            modifier = with(TabRowDefaults) {
                Modifier.tabIndicatorOffset(
                    tabPositions[selectedTab.value]
                )
            },
            color = Primary
        )
    }
}

/*
 * Renders one tab's title in upper case on a single line and highlights it when its index equals
 * the shared selection.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

internal class TabLabelContent(
    private val title: String,
    private val index: Int,
    private val selectedTab: MutableState<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = title.uppercase(),
            style = MaterialTheme.typography.labelLarge,
            letterSpacing = 1.sp,
            maxLines = 1,
            color = if (selectedTab.value == index) OnBackgroundDark else OnSurfaceVariant
        )
    }
}

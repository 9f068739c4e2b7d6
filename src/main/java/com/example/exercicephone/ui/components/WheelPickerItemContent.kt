/*
 * Renders one row of a wheel picker inside a lazy list. Each row shows its item with the suffix,
 * is marked selected when its index matches the shared selected index, and gets its distance from
 * that index for styling. Tapping a row selects it directly, reports its value, plays a haptic
 * tick and animates the list to it.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class WheelPickerItemContent(
    private val items: List<Int>,
    private val suffix: String,
    private val itemHeightDp: Dp,
    private val currentSelectedIndex: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val hasUserScrolled: MutableState<Boolean>,
    private val onValueChange: (Int) -> Unit,
    private val haptics: HapticFeedback,
    private val listState: LazyListState,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        WheelPickerItem(
            value = items[index],
            suffix = suffix,
            isSelected = index == currentSelectedIndex.value,
            distanceFromCenter = abs(index - currentSelectedIndex.value),
            itemHeight = itemHeightDp,
        ) {
            // Marks the tap as a user scroll, the flag that gates haptics in
            // ScrollCenterCollector.
            hasUserScrolled.value = true
            coroutineScope.launch {
                currentSelectedIndex.value = index
                onValueChange(items[index])
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                listState.animateScrollToItem(index)
            }
        }
    }
}

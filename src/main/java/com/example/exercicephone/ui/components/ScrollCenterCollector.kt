/*
 * Turns each pair of first visible index and scroll offset into the item nearest the centre. It
 * writes that item to the shared selected-index state and reports its value through onValueChange.
 * Haptic feedback fires only while hasUserScrolled is set, and lastHapticIndex keeps it to one
 * tick per newly centred item.
 */
package com.example.exercicephone.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.flow.FlowCollector

class ScrollCenterCollector<T>(
    private val itemHeightPx: Float,
    private val items: List<Int>,
    private val onValueChange: (Int) -> Unit,
    private val haptics: HapticFeedback,
    private val currentSelectedIndex: MutableState<Int>,
    private val hasUserScrolled: MutableState<Boolean>,
    private val lastHapticIndex: MutableState<Int>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (firstVisibleIndex, firstVisibleOffset) = value
        // With itemHeightPx 120, offsetToCenter is 60, so an offset of 70 on index 3 selects index
        // 4, clamped to items.lastIndex.
        val offsetToCenter = itemHeightPx / 2
        // Once the first visible item is scrolled past half its height, the next one is centred
        val centerIndex =
            (firstVisibleIndex + if (firstVisibleOffset > offsetToCenter) 1 else 0)
                .coerceIn(0, items.lastIndex)
        if (centerIndex != currentSelectedIndex.value) {
            currentSelectedIndex.value = centerIndex
            onValueChange(items[centerIndex])
            if (hasUserScrolled.value && centerIndex != lastHapticIndex.value) {
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                lastHapticIndex.value = centerIndex
            }
        }
    }
}

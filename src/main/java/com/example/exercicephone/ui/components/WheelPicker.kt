/*
 * Lets the user pick a duration, either on two scrolling wheels (minutes and seconds) or with a
 * minus/plus stepper. ModernWheelTimePicker keeps the chosen minutes and seconds in its own state
 * and gives each to a SingleWheelPicker; whenever either changes, it reports their sum in seconds.
 * Each SingleWheelPicker runs a LazyColumn with two collectors: one maps the scroll position to
 * the item nearest the middle row and reports it, and the other snaps the list onto that item once
 * scrolling stops. A tap on an item instead animates straight to it. WheelPickerItem scales, fades
 * and resizes its text according to its distance from the selected index. CompactTimePicker holds
 * no state, so the caller must feed each value from onValueChange back in as value.
 */
package com.example.exercicephone.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceDark

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Compact wheel time picker with minutes and seconds
 */
@Composable
fun ModernWheelTimePicker(
    minMinutes: Int = 0,
    maxMinutes: Int = 30,
    initialMinutes: Int = 5,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // remember reads initialMinutes only on first composition, so a later change to that parameter
    // does not move the selection.
    var selectedMinutes by remember { mutableStateOf(initialMinutes) }
    // Seconds always start at 0, which is the first entry of the seconds wheel's list.
    var selectedSeconds by remember { mutableStateOf(0) }

    // The value is reported in seconds: 2 min 45 s reports 165 and 0 min 30 s reports 30
    LaunchedEffect(selectedMinutes, selectedSeconds) {
        // This effect also runs on first composition, so the starting value is reported once
        // without any user input.
        onValueChange(selectedMinutes * 60 + selectedSeconds)
    }

    // Both wheel columns take weight 1f, so they split the width left over after the fixed-width
    // ':' separator equally.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Minutes picker
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Minutes",
                color = OnBackgroundVariant,
                fontSize = 14.sp,
                fontWeight = FontWeight.Light,
                letterSpacing = 0.2.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            
            // The inclusive range gives the defaults 0..30 a total of 31 entries. minMinutes must
            // not exceed maxMinutes, because SingleWheelPicker indexes into and clamps against a
            // nonempty list.
            SingleWheelPicker(
                items = (minMinutes..maxMinutes).toList(),
                initialValue = selectedMinutes,
                onValueChange = { selectedMinutes = it },
                suffix = "min"
            )
        }
        
        // Separator
        Text(
            text = ":",
            color = OnBackgroundDark,
            fontSize = 32.sp,
            fontWeight = FontWeight.Light,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .align(Alignment.CenterVertically)
        )
        
        // Seconds picker
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Secondes",
                color = OnBackgroundVariant,
                fontSize = 14.sp,
                fontWeight = FontWeight.Light,
                letterSpacing = 0.2.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            
            // Seconds move only in quarter-minute steps, so every reported total is a multiple of
            // 15; for example, 3 min 45 s reports 225.
            SingleWheelPicker(
                items = listOf(0, 15, 30, 45),
                initialValue = selectedSeconds,
                onValueChange = { selectedSeconds = it },
                suffix = "s"
            )
        }
    }
}

/**
 * Single wheel picker component
 */
@Composable
private fun SingleWheelPicker(
    items: List<Int>,
    initialValue: Int,
    onValueChange: (Int) -> Unit,
    suffix: String,
    modifier: Modifier = Modifier
) {
    val haptic = LocalHapticFeedback.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    
    val itemHeight = 48.dp
    // The center-switch threshold in the position collector uses this pixel height. At density
    // 2.0, 48 dp is 96 px, so the selection moves to the next row once the offset passes 48 px.
    val itemHeightPx = with(density) { itemHeight.toPx() }
    // Five rows make the wheel 240 dp tall, and two rows of padding sit above and below the middle
    // row.
    val visibleItemsCount = 5
    
    // indexOf returns -1 for a value that is not in items, and coerceAtLeast(0) then falls back to
    // the first item.
    val initialIndex = items.indexOf(initialValue).coerceAtLeast(0)
    
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = initialIndex
    )
    
    // This state is keyed on initialIndex, so it resets when initialValue maps to a different
    // index, while the other flags below keep their values. It is the single source for
    // highlighting, distance styling and the snap target.
    val selectedIndex = remember(initialIndex) { mutableStateOf(initialIndex) }
    // Only the scroll collector updates this, so a selection made by tapping does not move it, and
    // the next scroll compares against the last row that buzzed.
    val lastHapticIndex = remember { mutableStateOf(initialIndex) }
    // Gates the position collector so that it only reports while a drag or fling is active. The
    // snap collector sets it when scrolling starts, and a completed snap or a tap clears it.
    val isUserScrolling = remember { mutableStateOf(false) }
    // The snap collector sets this on each in-progress emission, and a coroutine clears it 100 ms
    // after that emission; the pending snap checks it before jumping.
    val isScrolling = remember { mutableStateOf(false) }

    // Initial scroll when composable enters composition
    LaunchedEffect(Unit) {
        // The short delay lets the LazyColumn lay out first. Because the top padding is two rows
        // tall, an item scrolled to offset 0 lands in the middle row.
        delay(100)
        listState.scrollToItem(initialIndex)
    }
    
    // Tracks the item under the center while the user scrolls
    LaunchedEffect(listState) {
        // Pairing the index with the offset makes the flow emit on every pixel of movement, not
        // only when the first visible row changes.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (index, scrollOffset) ->
                if (isUserScrolling.value) {
                    // Rounds to the nearer row. With itemHeightPx 96, index 3 at offset 30 stays
                    // on item 3, while offset 60 selects item 4.
                    val itemIndex = if (scrollOffset > itemHeightPx / 2) index + 1 else index
                    // index + 1 can equal items.size near the end of the list, so clamping keeps
                    // the later lookup in bounds.
                    val clampedIndex = itemIndex.coerceIn(0, items.size - 1)
                    
                    // Haptic feedback when crossing an item
                    if (clampedIndex != lastHapticIndex.value) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        lastHapticIndex.value = clampedIndex
                    }
                    
                    // Update the selected index and report the new value
                    if (clampedIndex != selectedIndex.value) {
                        selectedIndex.value = clampedIndex
                        // The callback receives the item's value, not its index; on the seconds
                        // wheel, index 2 reports 30.
                        onValueChange(items[clampedIndex])
                    }
                }
            }
    }
    
    // Snap to the selected item once scrolling stops
    LaunchedEffect(listState) {
        // This emits when scrolling starts or stops and on each offset change while it runs, so
        // the in-progress branch runs many times during one fling.
        snapshotFlow { 
            listState.isScrollInProgress to listState.firstVisibleItemScrollOffset
        }
        .collect { (inProgress, _) ->
            if (!inProgress && isUserScrolling.value) {
                // The wait runs in a separate coroutine so that the collector is not held up by
                // the delay.
                coroutineScope.launch {
                    delay(50)
                    
                    // The snap is skipped while isScrolling is still set, meaning a recent
                    // in-progress emission's 100 ms clearing coroutine has not yet run.
                    if (!isScrolling.value) {
                        // Center the selected item
                        listState.scrollToItem(selectedIndex.value)
                        isUserScrolling.value = false
                    }
                }
            } else if (inProgress) {
                isUserScrolling.value = true
                isScrolling.value = true
                
                // Marker to know scrolling is finished
                coroutineScope.launch {
                    delay(100)
                    isScrolling.value = false
                }
            }
        }
    }
    
    // The outer box is 48 dp × 5 = 240 dp tall, matching exactly the five visible rows.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(itemHeight * visibleItemsCount),
        contentAlignment = Alignment.Center
    ) {
        // zIndex 1f draws the fade overlays above the LazyColumn, even though the list is declared
        // after them. The overlays have no click handling, so taps still reach the items
        // underneath.
        Box(
            modifier = Modifier.fillMaxSize().zIndex(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The top fade covers 72 dp, one and a half rows, going from 95% background colour
            // down to transparent so that the upper rows dim into the screen.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight * 1.5f)
                    .align(Alignment.TopCenter)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                BackgroundDarkEnd.copy(alpha = 0.95f),
                                Color.Transparent
                            )
                        )
                    )
            )
            
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight * 1.5f)
                    .align(Alignment.BottomCenter)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                BackgroundDarkEnd.copy(alpha = 0.95f)
                            )
                        )
                    )
            )
        }
            
        // The vertical padding is itemHeight × (5 / 2); integer division makes that 2 rows, which
        // lets the first and last items scroll into the middle row.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = itemHeight * (visibleItemsCount / 2)),
            userScrollEnabled = true
        ) {
            // Keys are the item values themselves, so items must hold distinct values; LazyColumn
            // rejects duplicate keys.
            items(items.size, key = { items[it] }) { index ->
                val item = items[index]
                // Use selectedIndex (visually selected index) for real-time feedback
                val isSelected = index == selectedIndex.value
                
                // Calculate distance from center (using visually selected index)
                val distanceFromCenter = kotlin.math.abs(index - selectedIndex.value)
                
                // Every row restyles from selectedIndex while the user scrolls, so the highlight
                // follows the finger before any snap.
                WheelPickerItem(
                    value = item,
                    suffix = suffix,
                    isSelected = isSelected,
                    distanceFromCenter = distanceFromCenter,
                    itemHeight = itemHeight,
                    onClick = {
                        coroutineScope.launch {
                            // animateScrollToItem suspends until the list arrives, so the
                            // highlight, the report and the haptic pulse all happen after the
                            // animation, not at the moment of the tap.
                            isUserScrolling.value = false
                            listState.animateScrollToItem(index)
                            selectedIndex.value = index
                            onValueChange(item)
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        }
                    }
                )
            }
        }
        
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
        ) {
          
        }
    }
}

/**
 * Individual wheel picker item
 */
@Composable
internal fun WheelPickerItem(
    value: Int,
    suffix: String,
    isSelected: Boolean,
    distanceFromCenter: Int,
    itemHeight: Dp,
    onClick: () -> Unit
) {
    // Animation based on shared SelectedIndex
    // Strictly identical animations for equal distances
    val scale by animateFloatAsState(
        targetValue = when (distanceFromCenter) {
            0 -> 1.0f      // Center - same for all columns
            1 -> 0.85f     // One item away - uniform
            else -> 0.7f   // Two items away and beyond - uniform
        },
        animationSpec = tween(150),
        label = "scale"
    )
    
    // Strict symmetry for distant items - identical opacity for all columns
    val alpha by animateFloatAsState(
        targetValue = when (distanceFromCenter) {
            0 -> 1.0f      // Center - fully opaque
            1 -> 0.5f      // One item away - uniform
            else -> 0.3f   // Two items away and beyond - identical
        },
        animationSpec = tween(150),
        label = "alpha"
    )
    
    // scale works as a drawing transform, so each row keeps its full 48 dp layout slot and touch
    // area however small it is drawn.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(itemHeight)
            .scale(scale)
            .alpha(alpha)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Seconds are zero-padded to two digits (0 shows as "00 s"), while minutes show as is (5
        // shows as "5 min").
        val displayValue = if (suffix == "s") {
            value.toString().padStart(2, '0')
        } else {
            value.toString()
        }
        
        Text(
            text = "$displayValue $suffix",
            color = OnBackgroundDark,
            // Fonts identical for all columns
            fontSize = when {
                // isSelected matches distance 0, so the three font sizes follow the same steps as
                // the scale and alpha values above.
                isSelected -> 24.sp      // Center
                distanceFromCenter == 1 -> 20.sp // Neighbors - strictly identical
                else -> 18.sp            // Distant items - strictly identical
            },
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Light,
            letterSpacing = 0.15.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Wheel time picker compact with +/- buttons - modern and elegant
 * (Alternative for accessibility or quick use)
 */
@Composable
fun CompactTimePicker(
    value: Int,
    onValueChange: (Int) -> Unit,
    range: IntRange = 1..30,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The minus button is enabled only while value is above range.first and the plus button only
    // while it is below range.last; with 1..30, the value 30 disables plus. coerceIn keeps every
    // reported value inside range, so a value below range.first steps up to range.first.
    val haptic = LocalHapticFeedback.current
    
    Row(
        modifier = modifier.padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Button -
        TimePickerButton(
            text = "\u2212",
            enabled = enabled && value > range.first,
            onClick = {
                onValueChange((value - 1).coerceIn(range))
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        )
        
        Spacer(modifier = Modifier.width(24.dp))
        
        // Value display - modern style
        Text(
            text = "$value min",
            color = if (enabled) OnBackgroundDark else OnBackgroundDark.copy(alpha = 0.5f),
            fontSize = 28.sp,
            fontWeight = FontWeight.Light,
            letterSpacing = 0.2.sp,
            modifier = Modifier.widthIn(min = 100.dp),
            textAlign = TextAlign.Center
        )
        
        Spacer(modifier = Modifier.width(24.dp))
        
        // Button +
        TimePickerButton(
            text = "+",
            enabled = enabled && value < range.last,
            onClick = {
                onValueChange((value + 1).coerceIn(range))
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        )
    }
}

/**
 * Round time picker button
 */
@Composable
private fun TimePickerButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // A disabled button gets no clickable modifier at all, so it ignores taps and shows no ripple,
    // and its background switches to SurfaceDark.
    Box(
        modifier = Modifier
            .size(48.dp)
            .background(
                color = if (enabled) Primary.copy(alpha = 0.15f) else SurfaceDark,
                shape = CircleShape
            )
            .then(
                if (enabled) Modifier.clickable(onClick = onClick)
                else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        // Disabled labels are drawn at 30% alpha, dimmer than the 50% the stepper uses for its
        // disabled value text.
        Text(
            text = text,
            color = if (enabled) OnBackgroundDark else OnBackgroundDark.copy(alpha = 0.3f),
            fontSize = 24.sp,
            fontWeight = FontWeight.Light
        )
    }
}

/*
 * Runs when a drag gesture ends: it reads the drag total that DragHandler built up in the shared
 * state, may move the shared month by one, passes the new month to the callback, then clears the
 * total.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.runtime.MutableState
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DragEndHandler(
    private val onMonthChanged: (Date) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val dragAmountState: MutableState<Float>,
    private val currentMonthState: MutableState<Date>
) : Function0<Unit> {
    override fun invoke() {
        // A drag longer than 200 px switches to the previous (right drag) or next (left drag) month
        if (kotlin.math.abs(dragAmountState.value) > 200) {
            // Calendar.add carries over the year boundary, so January minus one month gives
            // December of the year before.
            val cal = Calendar.getInstance()
            cal.time = currentMonthState.value
            if (dragAmountState.value > 0) {
                cal.add(Calendar.MONTH, -1)
            } else {
                cal.add(Calendar.MONTH, 1)
            }
            // The shared month is updated before the callback runs, so the callback sees the same
            // value.
            currentMonthState.value = cal.time
            onMonthChanged(currentMonthState.value)
        }
        // The reset runs whether or not the month changed, so each gesture starts from zero.
        coroutineScope.launch { dragAmountState.value = 0f }
    }
}

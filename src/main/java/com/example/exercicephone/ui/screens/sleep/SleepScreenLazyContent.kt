/*
 * Builds the sleep screen's lazy list from data loaded elsewhere. An instance holds the records,
 * the stats, the Health Connect state holders, a scope and a context. Calling it with a
 * LazyListScope adds the items. The state holders go to the diagnostic item unchanged, so its
 * buttons update the flag and status the caller owns.
 */
package com.example.exercicephone.ui.screens.sleep

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.data.models.SleepStats
import kotlinx.coroutines.CoroutineScope

/**
 * The content of SleepScreen's lazy list, invoked with its LazyListScope.
 */
internal class SleepScreenLazyContent(
    private val lastNightSleep: SleepData?,
    private val sleepHistory: List<SleepData>,
    private val sleepStats: SleepStats,
    private val isHealthConnectSyncing: MutableState<Boolean>,
    private val healthConnectStatus: MutableState<String>,
    private val scope: CoroutineScope,
    private val context: Context,
) {
    /**
     * Items appear in the order they are added here. With null last-night data and an empty
     * history, the list still has four items: stats, title, diagnostics and tips.
     */
    operator fun invoke(
        listScope: LazyListScope,
    ) {
        // Sleep Stats Overview
        listScope.item { SleepStatsCard(stats = this@SleepScreenLazyContent.sleepStats) }

        // Last Night's Sleep Detail
        this@SleepScreenLazyContent.lastNightSleep?.let { sleep ->
            listScope.item { LastNightCard(sleep = sleep) }
        }

        // History Section Title
        listScope.item { SleepHistoryTitle() }

        // One item per history entry
        this@SleepScreenLazyContent.sleepHistory.forEach { sleep ->
            listScope.item { SleepHistoryItem(sleep = sleep) }
        }
        
        // Diagnostics Card for Health Connect
        listScope.item {
            // This call needs the item lambda's LazyItemScope receiver, because
            // SleepScreenHealthConnectItem is an extension on LazyItemScope.
            SleepScreenHealthConnectItem(isHealthConnectSyncing = this@SleepScreenLazyContent.isHealthConnectSyncing, healthConnectStatus = this@SleepScreenLazyContent.healthConnectStatus, scope = this@SleepScreenLazyContent.scope, context = this@SleepScreenLazyContent.context)
        }
        
        // Footer
        listScope.item { SleepTipsCard() }
    }
}

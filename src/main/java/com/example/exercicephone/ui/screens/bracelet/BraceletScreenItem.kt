/*
 * Shows debug log lines in a dark card inside an outer lazy list, reading them from a State the
 * caller updates. A launched effect and the card's own LazyColumn share one scroll state, so the
 * list moves to the newest line whenever the line count changes. Each line is coloured by the
 * first marker found in its text.
 */
package com.example.exercicephone.ui.screens.bracelet

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.BraceletScreenItem(
    debugLogsDelegate: State<List<String>>,
) {
    // The max height gives the inner LazyColumn a finite height even when the enclosing list
    // offers unbounded height in that direction.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 200.dp, max = 400.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A2E))
    ) {
        val logListState = rememberLazyListState()

        // Relancé à chaque changement du nombre de logs
        LaunchedEffect(debugLogsDelegate.value.size) {
            // Keyed on size only, so swapping in a different list of the same length does not
            // scroll.
            BraceletScreenScrollLogs(logListState, debugLogsDelegate)
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            state = logListState
        ) {
            val logs = debugLogsDelegate.value
            // The placeholder exists only while empty, so with logs present index i is log i and
            // size - 1 is the last line.
            if (logs.isEmpty()) {
                item {
                    BraceletScreenLambda12()
                }
            }
            items(logs) { log ->
                // Coloration Logs Automatique
                val logColor = when {
                    // Checks run in order and the first match wins: a line holding both "CMD:" and
                    // "ERR" is blue.
                    log.contains("CMD:") -> Color(0xFF64B5F6) // Bleu
                    log.contains("RSP:") -> Color(0xFF81C784) // Vert
                    log.contains("ERR") || log.contains("Error") -> Color(0xFFE57373) // Rouge
                    else -> Color(0xFFBBBBBB) // Gris par défaut
                }

                Text(
                    text = log,
                    color = logColor,
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace,
                    modifier = Modifier.padding(vertical = 1.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3, // Limite à 3 lignes par log
                    softWrap = false
                )
            }
        }
    }
}

/** Keeps the newest log line in view. */
private suspend fun BraceletScreenScrollLogs(logListState: LazyListState, debugLogsDelegate: State<List<String>>) {
    val size = debugLogsDelegate.value.size
    // With 5 logs this scrolls to index 4; with none it is skipped, avoiding index -1.
    if (size > 0) logListState.animateScrollToItem(size - 1)
}

@Composable
private fun BraceletScreenLambda12() {
    Text("No logs yet", color = Color(0xFF666666), fontSize = 10.sp, fontFamily = FontFamily.Monospace)
}

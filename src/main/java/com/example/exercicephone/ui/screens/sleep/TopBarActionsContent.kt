/*
 * Fills the sleep screen's top-bar action row with an optional source badge followed by a sync
 * button and a settings button. The badge appears only when last night's data is non-null. Its
 * tinted background and SourceLabelContent's text color follow the same source mapping. The
 * buttons hand their clicks to SyncSleepDataAction and NavigateToSettingsAction, so this class
 * only arranges them.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.ui.theme.Tertiary
import com.example.exercicephone.viewmodel.HealthViewModel

internal class TopBarActionsContent(
    private val lastNight: SleepData?,
    private val viewModel: HealthViewModel,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        lastNight?.let { sleep ->
            Surface(
                shape = MaterialTheme.shapes.small,
                color = when (sleep.source) {
                    "watch_oppo" -> Secondary.copy(alpha = 0.2f)
                    "health_connect" -> Primary.copy(alpha = 0.2f)
                    else -> Tertiary.copy(alpha = 0.2f)
                },
                content = { SourceLabelContent(sleep).invoke() }
            )
            // The 8 dp gap separating the badge from the refresh icon is skipped along with the
            // badge, so null data leaves only the two buttons.
            Spacer(modifier = Modifier.width(8.dp))
        }

        IconButton(
            onClick = SyncSleepDataAction(viewModel)
        ) {
            Icon(Icons.Default.Refresh, contentDescription = "Synchroniser montre")
        }

        IconButton(
            onClick = NavigateToSettingsAction(navController)
        ) {
            Icon(
                Icons.Default.Settings,
                contentDescription = "Paramètres TimeToSleep"
            )
        }
    }
}

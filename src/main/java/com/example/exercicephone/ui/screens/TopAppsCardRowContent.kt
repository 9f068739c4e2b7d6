/*
 * Draws a toggle row's contents, an arrow icon and a label, both picked from the shared
 * showAllApps flag. Reading that state's value inside a composable makes the row recompose
 * whenever the caller flips it.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TopAppsCardRowContent(
    private val appUsageStats: Map<String, Int>,
    private val showAllApps: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // ExpandLess is shown while the full list is open, and ExpandMore while it is collapsed.
        val arrowIcon = if (showAllApps.value) {
            Icons.Default.ExpandLess
        } else {
            Icons.Default.ExpandMore
        }

        Icon(
            imageVector = arrowIcon,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))

        // The collapsed label counts entries beyond five, so eight entries in appUsageStats read
        // "Voir plus (3 autres)".
        val buttonText = if (showAllApps.value) {
            "Voir moins"
        } else {
            "Voir plus (${appUsageStats.size - 5} autres)"
        }
        Text(text = buttonText)
    }
}

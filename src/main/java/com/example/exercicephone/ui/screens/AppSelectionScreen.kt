/*
 * Lists the tracked apps from AppPreferencesManager, each on a card with its name, its category
 * emoji and label, and a switch. The list is read into local state once. Each toggle replaces the
 * changed entry and writes the whole list back through saveTrackedApps. The stored list therefore
 * follows every switch, and there is no save button.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/** The apps whose use counts as an activity, each switched on or off and saved at once. */
@Composable
fun AppSelectionScreen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    // The manager and the list sit in remember, so the list is read only at first composition.
    // Changes made to the stored list elsewhere while this screen is open are not picked up.
    val prefsManager = remember { AppPreferencesManager(context) }
    val apps = remember { mutableStateOf(prefsManager.getTrackedApps()) }

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark)) {
        KinosDetailHeader(title = "Applications suivies", onBackClick = onBackClick, actionIcon = null)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Items are keyed by packageName, which keeps each row's identity when the list is
            // replaced. LazyColumn throws on duplicate keys, so package names must be unique.
            items(apps.value, key = { it.packageName }) { app ->
                KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(app.appName, color = OnBackgroundDark)
                            Text("${app.category.emoji} ${app.category.label}", color = OnBackgroundVariant)
                        }
                        // A new list is built rather than mutated, because mutableStateOf only
                        // notices a new value. The save runs after the assignment, so it writes
                        // the updated list; saving first would store the old state.
                        Switch(checked = app.isEnabled, onCheckedChange = { enabled ->
                            apps.value = apps.value.map { if (it.packageName == app.packageName) it.copy(isEnabled = enabled) else it }
                            prefsManager.saveTrackedApps(apps.value)
                        })
                    }
                }
            }
        }
    }
}

/*
 * Lays out two launcher pages, home and the full app list. Both read LauncherViewModel's uiState
 * and share the AppList row renderer. The home page ticks a clock on minute boundaries, embeds
 * LauncherAIScreen and the favorite apps, and hands navigation to the caller through
 * onOpenApplications. The apps page binds its search field to the view model's query and shows
 * uiState.visibleApps. In both lists a tap launches the package and a long press toggles its
 * favorite flag.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.example.exercicephone.launcher.LauncherViewModel
import com.example.exercicephone.launcher.data.AppInfo
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Page d'accueil : heure et date, section proactive et conversation (LauncherAIScreen) et
 * applications favorites.
 */
@Composable
fun LauncherHomeScreen(
    launcherViewModel: LauncherViewModel,
    healthViewModel: HealthViewModel,
    onOpenApplications: () -> Unit
) {
    val uiState by launcherViewModel.uiState.collectAsState()
    // Starts from the current time, then sleeps until the next whole minute: at 12:34:45.200 the
    // remainder is 45200 ms, so it waits 14800 ms and wakes at 12:35:00. The loop is cancelled
    // when the screen leaves composition.
    val now by produceState(initialValue = Date()) {
        while (true) {
            delay(60_000L - System.currentTimeMillis() % 60_000L)
            value = Date()
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Spacer(Modifier.height(48.dp))
        // The formatters are built on each recomposition with the French locale: HH is the 24-hour
        // clock (15:07, not 3:07), and the date reads like "lundi 3 mars".
        Text(SimpleDateFormat("HH:mm", Locale.FRENCH).format(now), color = OnBackgroundDark, fontSize = 56.sp, fontWeight = FontWeight.Thin)
        Text(SimpleDateFormat("EEEE d MMMM", Locale.FRENCH).format(now), color = OnSurfaceVariant, fontWeight = FontWeight.Light)
        // The chat and the favorites each take weight(1f), so they split equally the height left
        // after the clock.
        LauncherAIScreen(launcherViewModel, Modifier.weight(1f))
        AppList(
            apps = uiState.favoriteApps,
            onSelectApp = launcherViewModel::launchApp,
            onLongPressApp = launcherViewModel::toggleFavorite,
            modifier = Modifier.weight(1f)
        )
        TextButton(onClick = onOpenApplications) { Text("Toutes les applications", color = OnSurfaceVariant) }
    }
}

/**
 * Toutes les applications visibles, filtrées par la recherche; un appui long ajoute ou retire
 * des favoris.
 */
@Composable
fun ApplicationsScreen(launcherViewModel: LauncherViewModel) {
    val uiState by launcherViewModel.uiState.collectAsState()
    // Each keystroke goes straight to updateSearchQuery; the field shows the view model's query,
    // not local state, so the text changes only after the flow emits.
    val query by launcherViewModel.searchQuery.collectAsState()
    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(16.dp)) {
        Spacer(Modifier.height(32.dp))
        OutlinedTextField(
            value = query,
            onValueChange = launcherViewModel::updateSearchQuery,
            placeholder = { Text("Rechercher une application") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        AppList(uiState.visibleApps, launcherViewModel::launchApp, launcherViewModel::toggleFavorite, Modifier.weight(1f))
    }
}

/**
 * One row per app, keyed by package name so rows keep their state across reorders; a package
 * listed twice would break the key uniqueness LazyColumn requires.
 */
@Composable
internal fun AppList(
    apps: List<AppInfo>,
    onSelectApp: (String) -> Unit,
    onLongPressApp: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        items(apps, key = { it.packageName }) { app ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = { onSelectApp(app.packageName) }, onLongClick = { onLongPressApp(app.packageName) })
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Box(Modifier.size(32.dp)) {
                    // Icons are rasterized to 64×64 bitmaps each time the row composes; an app
                    // with no icon leaves an empty 32 dp box, so labels stay aligned.
                    app.icon?.let { Image(it.toBitmap(64, 64).asImageBitmap(), contentDescription = null) }
                }
                // A star after the label marks favorites, e.g. "Agenda ★".
                Text(if (app.isFavorite) "${app.label} ★" else app.label, color = OnBackgroundDark, fontWeight = FontWeight.Light)
            }
        }
    }
}

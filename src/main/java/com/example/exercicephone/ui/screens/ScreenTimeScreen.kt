/*
 * Shows today's total screen time and a list of per-app usage, both read from the view model. A
 * lifecycle observer counts resumes, and that count keys the remembered reads, so returning to the
 * screen fetches the data again. This covers, for example, coming back from the permission
 * settings. A card asking for access appears whenever the view model reports the permission
 * missing. The app list starts with five entries and grows to all of the fetched entries through a
 * toggle.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Today's screen time and the most-used apps, five at first, all on demand. */
@Composable
fun ScreenTimeScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    val showAllApps = remember { mutableStateOf(false) }
    // Serves only as a key for the remembered reads below; each increment makes them fetch again.
    val resumeCount = remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // A lifecycle registry replays events to a new observer until it reaches the current
        // state, so on a resumed screen ON_RESUME arrives right away and the data is read once
        // more after the first composition.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) resumeCount.value++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the lifecycle owner changes or the screen leaves keeps old
        // observers from adding to the count.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val todayMinutes = remember(resumeCount.value) { viewModel.getTodayScreenTime() }
    // At most 50 apps are requested, and the collapsed view shows the first five of them.
    val appUsageStats = remember(resumeCount.value) { viewModel.getAppUsageStats(limit = 50) }

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).verticalScroll(rememberScrollState())) {
        KinosDetailHeader(title = "Temps d'écran", onBackClick = { navController.popBackStack() }, actionIcon = null)
        // Checked on every composition, so the card disappears on the first recomposition after
        // access is granted, such as the one a resume causes.
        if (!viewModel.hasScreenTimePermission()) {
            KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("Autorisez l'accès aux statistiques d'utilisation", color = OnBackgroundDark)
                // When the view model gives no intent, the click does nothing.
                TextButton(onClick = { viewModel.getScreenTimePermissionIntent()?.let { context.startActivity(it) } }) {
                    Text("Autoriser")
                }
            }
        }
        KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text("Aujourd'hui", color = OnBackgroundVariant)
            // The total is split into hours and minutes: 135 reads "2h 15min".
            Text("${todayMinutes / 60}h ${todayMinutes % 60}min", color = OnBackgroundDark, style = MaterialTheme.typography.headlineMedium)
        }
        KinosSectionHeader(title = "Applications les plus utilisées")
        KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            AnimatedContent(
                targetState = showAllApps.value,
                label = "topApps",
                content = topAppsAnimatedContent(appUsageStats, if (showAllApps.value) appUsageStats.size else 5)
            )
            // The toggle appears only when there are more than five entries, because otherwise
            // both views would show the same rows.
            if (appUsageStats.size > 5) {
                val rowContent = TopAppsCardRowContent(appUsageStats, showAllApps)
                TextButton(onClick = showAllAppsToggle(showAllApps)) {
                    // Runs the label built by TopAppsCardRowContent inside the button's RowScope.
                    with(rowContent) { this@TextButton.invoke() }
                }
            }
        }
    }
}

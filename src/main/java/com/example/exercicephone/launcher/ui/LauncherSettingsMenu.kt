/*
 * Shows the launcher settings menu: a header with a back action and two glass-card entries. The
 * entries hand off to page and gesture settings through caller callbacks. SettingsEntry is the
 * private row shared by both entries, so any new entry follows the same emoji, title and subtitle
 * layout.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Menu des réglages du launcher : pages et gestes.
 */
@Composable
fun LauncherSettingsMenu(
    onBack: () -> Unit,
    onOpenPagesSettings: () -> Unit,
    onOpenGestureSettings: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize().background(BackgroundDark)) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // No action icon is passed; only the back click is wired.
            KinosDetailHeader(
                title = "RÉGLAGES",
                onBackClick = onBack,
                actionIcon = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
            SettingsEntry("📄", "Pages", "Ordre et visibilité des pages", onOpenPagesSettings)
            SettingsEntry("👆", "Gestes", "Actions des gestes de l'écran d'accueil", onOpenGestureSettings)
        }
    }
}

@Composable
private fun SettingsEntry(emoji: String, title: String, subtitle: String, onClick: () -> Unit) {
    // The whole card is the click target, not just the text.
    KinosGlassCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp), onClick = onClick) {
        Column {
            // Emoji and title are joined with two spaces, e.g. "👆  Gestes".
            Text("$emoji  $title", color = OnBackgroundDark, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Light)
            Text(subtitle, color = OnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

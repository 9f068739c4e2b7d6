/*
 * Renders the settings screen for the launcher's pages, where the user can show or hide each page,
 * move it up or down, or reset everything to defaults. PagesSettingsScreen turns the order and
 * enabled-set flows of LauncherPagesPreferences into Compose state and builds one PageConfigItem
 * row per page in that order. Each button or switch in a row launches a coroutine that writes
 * through the same preferences object. The list changes only when the flows emit their new values
 * and the screen recomposes. PageConfigItem draws a row and forwards its clicks to the callbacks
 * it is given.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.launcher.QinOSLauncherActivity
import com.example.exercicephone.launcher.data.LauncherPagesPreferences
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary

import kotlinx.coroutines.launch

/**
 * Écran de configuration des Pages.
 * Permet de:
 * - Activer/désactiver chaque page
 * - Modifier l'ordre des pages
 * - Réinitialiser aux paramètres par défaut
 *
 * @param pagesPreferences Préférences de configuration des pages
 * @param onBack Callback pour retourner à l'écran précédent
 */
@Composable
fun PagesSettingsScreen(
    pagesPreferences: LauncherPagesPreferences,
    onBack: () -> Unit
) {
    // Until the stored order first emits, the default order is shown so the list is never empty on
    // first frame; later emissions replace it and trigger recomposition.
    val pagesOrder by pagesPreferences.pagesOrder.collectAsState(initial = LauncherPagesPreferences.DEFAULT_PAGE_ORDER)
    // Until the stored set arrives, every page in the default order counts as enabled, so all
    // switches start checked.
    val pagesEnabled by pagesPreferences.pagesEnabled.collectAsState(initial = LauncherPagesPreferences.DEFAULT_PAGE_ORDER.toSet())
    val homePosition by pagesPreferences.homePosition.collectAsState(initial = 4)
    // The preference writes are launched in this scope, which is tied to this composition and is
    // cancelled when the screen leaves it.
    val scope = rememberCoroutineScope()

    // Full-screen vertical gradient from the theme's dark background to a near-black, drawn behind
    // everything else on the screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(BackgroundDark, Color(0xFF0C0C0F))
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Header, description and list are stacked top to bottom; the LazyColumn fills whatever
        // height remains below the first two.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header avec bouton retour et reset
            KinosDetailHeader(
                title = "PAGES",
                onBackClick = onBack,
                onActionClick = { scope.launch { pagesPreferences.resetToDefaults() } },
                actionIcon = Icons.Outlined.Refresh,
                actionContentDescription = "Réinitialiser",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )

            // Description
            Text(
                text = "Personnalisez l'ordre et la visibilité des pages",
                color = OnBackgroundVariant,
                fontWeight = FontWeight.Light,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp)
            )

            // Liste des pages configurables
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(
                    start = 20.dp,
                    end = 20.dp,
                    bottom = 40.dp
                ),
                modifier = Modifier.fillMaxSize()
            ) {
                // Rows are keyed by the screen value rather than by index, so after a move Compose
                // relocates the existing row instead of rebinding rows by position. LazyColumn
                // rejects duplicate keys, so each screen must appear at most once in pagesOrder.
                // With five pages, index 0 gets only a down arrow and index 4 only an up arrow.
                itemsIndexed(pagesOrder, key = { _, screen -> screen }) { index, screen ->
                    PageConfigItem(
                        screen = screen,
                        index = index,
                        isEnabled = screen in pagesEnabled,
                        canMoveUp = index > 0,
                        canMoveDown = index < pagesOrder.size - 1,
                        pagesPreferences = pagesPreferences,
                        currentOrder = pagesOrder,
                        onToggleEnabled = {
                            scope.launch {
                                // The switch does not flip locally: isEnabled is derived from
                                // pagesEnabled, so the row changes only after the preferences emit
                                // the updated set.
                                pagesPreferences.togglePageEnabled(screen)
                            }
                        },
                        onMoveUp = {
                            scope.launch {
                                // The order this row was built from is passed along with the
                                // screen, so the move is applied to the list the user currently
                                // sees.
                                pagesPreferences.movePageUp(screen, pagesOrder)
                            }
                        },
                        onMoveDown = {
                            scope.launch {
                                // Same as moving up, with the order captured at the last
                                // recomposition passed along with the screen.
                                pagesPreferences.movePageDown(screen, pagesOrder)
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Item de configuration pour une page spécifique.
 */
@Composable
private fun PageConfigItem(
    screen: QinOSLauncherActivity.Screen,
    index: Int,
    isEnabled: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    pagesPreferences: LauncherPagesPreferences,
    currentOrder: List<QinOSLauncherActivity.Screen>,
    onToggleEnabled: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit
) {
    // Disabled pages get a fainter fill and border, so hidden pages look dimmed without leaving
    // the list.
    KinosGlassCard(
        modifier = Modifier.fillMaxWidth(),
        cornerRadius = 20.dp,
        backgroundAlpha = if (isEnabled) 0.08f else 0.03f,
        borderAlpha = if (isEnabled) 0.15f else 0.08f
    ) {
        // SpaceBetween together with weight(1f) on the info row makes the text take all spare
        // width and pins the controls to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Informations de la page
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.weight(1f)
            ) {
                // Emoji de la page
                Text(
                    text = pagesPreferences.getPageEmoji(screen),
                    fontSize = 24.sp
                )

                // Stacks the page name above the position line.
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The name fades to half alpha when the page is disabled; the HOME page uses a
                    // heavier font weight than the others.
                    Text(
                        text = pagesPreferences.getPageDisplayName(screen),
                        color = if (isEnabled) OnBackgroundDark else OnSurfaceVariant.copy(alpha = 0.5f),
                        fontWeight = if (screen == QinOSLauncherActivity.Screen.HOME) FontWeight.Medium else FontWeight.Light,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    
                    // Position label and optional HOME badge share one line.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // index is zero-based, so the first row reads "Position 1" and the last
                        // reads the page count.
                        Text(
                            text = "Position ${index + 1}",
                            color = OnSurfaceVariant.copy(alpha = 0.5f),
                            style = MaterialTheme.typography.labelSmall,
                            fontSize = 11.sp
                        )
                        
                        // Badge HOME si cette page est sur HOME
                        if (screen == QinOSLauncherActivity.Screen.HOME) {
                            // The badge marks the HOME screen itself and follows it wherever it is
                            // moved; it does not mark a position.
                            Box(
                                modifier = Modifier
                                    .background(Primary.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                                    .padding(horizontal = 6.dp, vertical = 2.dp)
                            ) {
                                // Badge text uses the primary color over a 15% tint of that same
                                // color.
                                Text(
                                    text = "HOME",
                                    color = Primary,
                                    style = MaterialTheme.typography.labelSmall,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                }
            }

            // Contrôles : boutons réordonner + switch
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Boutons de réordonnancement
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // With canMoveUp false (first row) the button ignores clicks, and the icon is
                    // dimmed separately to show this.
                    IconButton(
                        onClick = onMoveUp,
                        modifier = Modifier.size(28.dp),
                        enabled = canMoveUp
                    ) {
                        // The tint is chosen by hand so the disabled arrow drops to 30% alpha and
                        // the enabled one uses the full variant color.
                        Icon(
                            imageVector = Icons.Outlined.KeyboardArrowUp,
                            contentDescription = "Monter",
                            tint = if (canMoveUp) OnSurfaceVariant else OnSurfaceVariant.copy(alpha = 0.3f),
                            modifier = Modifier.size(18.dp)
                        )
                    }
                    // With canMoveDown false (last row) the button ignores clicks.
                    IconButton(
                        onClick = onMoveDown,
                        modifier = Modifier.size(28.dp),
                        enabled = canMoveDown
                    ) {
                        // Dimmed to 30% alpha on the last row, matching the up arrow's rule.
                        Icon(
                            imageVector = Icons.Outlined.KeyboardArrowDown,
                            contentDescription = "Descendre",
                            tint = if (canMoveDown) OnSurfaceVariant else OnSurfaceVariant.copy(alpha = 0.3f),
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }

                // Switch enabled/disabled
                Switch(
                    checked = isEnabled,
                    onCheckedChange = { onToggleEnabled() },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Primary,
                        checkedTrackColor = Primary.copy(alpha = 0.3f),
                        uncheckedThumbColor = OnSurfaceVariant.copy(alpha = 0.5f),
                        uncheckedTrackColor = OnSurfaceVariant.copy(alpha = 0.15f)
                    )
                )
            }
        }
    }
}

/*
 * Renders a sleep-tracking screen in Jetpack Compose. SleepScreen reads the history, the stats and
 * last night's record from HealthViewModel during composition, and keeps two remembered state
 * holders for Health Connect sync progress and status text. It hands all of these to
 * SleepScreenLazyContent, whose result is run against the LazyColumn's scope to emit the list
 * sections. The other composables are stateless cards that draw only the values passed to them.
 * LastNightCard and SleepHistoryItem both grade a night by whole hours, with thresholds at 7 and
 * 6, so a change to one set of thresholds should be mirrored in the other.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.HealthAndSafety
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.NightsStay
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.data.models.SleepStats
import com.example.exercicephone.ui.components.GlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SuccessDark
import com.example.exercicephone.ui.theme.Tertiary
import com.example.exercicephone.ui.theme.WarningDark
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

/**
 * Entry composable for the sleep route. It gathers data and UI state, then delegates every list
 * section to SleepScreenLazyContent. The only things built here directly are the top bar, the
 * floating action button and the scrolling container.
 */
@Composable
fun SleepScreen(
    navController: NavController,
    viewModel: HealthViewModel
) {
    // The Android context is captured here only to be passed on to the lazy content; this function
    // does not use it itself.
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when SleepScreen leaves composition, so work
    // started from the list items stops if the user navigates away.
    val scope = rememberCoroutineScope()
    // The MutableState object itself is passed down, not its value, so the lazy content can set it
    // and the screen recomposes. Because it uses remember rather than rememberSaveable, it resets
    // on configuration changes such as rotation.
    val isHealthConnectSyncing = remember { mutableStateOf(false) }
    // Status line for the diagnostic card; the card's isNotEmpty check hides the text until a
    // message is written here.
    val healthConnectStatus = remember { mutableStateOf("") }
    // These three getters are called in the composition body, so they run again on every
    // recomposition of SleepScreen. Nothing here caches their results.
    val sleepHistory = viewModel.getSleepHistory()
    val sleepStats = viewModel.getSleepStats()
    // Nullable: a null result means no record for last night. That is what makes the floating
    // button below appear.
    val lastNightSleep = viewModel.getLastNightSleep()

    // Both the Scaffold container and the top bar are transparent, so the gradient painted by the
    // LazyColumn shows through. That background is applied before padding(paddingValues), so the
    // gradient also fills the area under the bar while the list content stays inset.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Sommeil") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // popBackStack returns to the previous destination. "Retour" is the
                        // accessibility description, since the icon has no visible label.
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Retour")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                )
            )
        },
        floatingActionButton = {
            if (lastNightSleep == null) {
                // Shown only while lastNightSleep is null, so the button disappears once a night
                // is recorded. The "sleep/log" string must match a route registered in the
                // navigation graph, or navigate will fail at runtime.
                ExtendedFloatingActionButton(
                    text = { Text(text = "Enregistrer nuit") },
                    icon = { Icon(Icons.Outlined.NightsStay, contentDescription = "Enregistrer nuit") },
                    onClick = { navController.navigate("sleep/log") },
                    containerColor = Primary,
                    contentColor = OnBackgroundDark
                )
            }
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            BackgroundDark,
                            BackgroundDarkEnd
                        )
                    )
                )
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Sections, in order: stats, last night, history title and entries, Health Connect, tips.
            SleepScreenLazyContent(lastNightSleep, sleepHistory, sleepStats, isHealthConnectSyncing, healthConnectStatus, scope, context).invoke(this)
        }
    }
}

/**
 * Summary card with three evenly spaced columns: average duration, average quality out of 10, and
 * consistency as a percentage. Each column stacks an emoji, a value and a caption.
 */
@Composable
internal fun SleepStatsCard(stats: SleepStats) {
        GlassCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(16.dp)
            ) {
                Text(
                    text = "Statistiques de sommeil",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Light,
                    color = OnBackgroundDark
                )
                
                // Fixed gap between the title and the row of three figures.
                Spacer(modifier = Modifier.height(16.dp))
                
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Average sleep
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "⏱",
                            fontSize = 20.sp,
                            color = OnSurfaceVariant
                        )
                        // Hours and minutes are printed as they are, with no zero padding, so 7
                        // and 5 render as "7h 5min".
                        Text(
                            text = "${stats.averageHours}h ${stats.averageMinutes}min",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Light,
                            color = OnBackgroundDark
                        )
                        Text(
                            text = "MOYENNE",
                            style = MaterialTheme.typography.labelSmall,
                            color = DividerDark,
                            letterSpacing = 1.sp
                        )
                    }

                    // Average quality
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "⭐",
                            fontSize = 20.sp,
                            color = OnSurfaceVariant
                        )
                        Text(
                            text = "${stats.averageQuality}/10",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Light,
                            color = OnBackgroundDark
                        )
                        Text(
                            text = "QUALITÉ",
                            style = MaterialTheme.typography.labelSmall,
                            color = DividerDark,
                            letterSpacing = 1.sp
                        )
                    }

                    // Consistency
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "📈",
                            fontSize = 20.sp,
                            color = OnSurfaceVariant
                        )
                        // toInt() drops any fractional part instead of rounding, so a consistency
                        // of 87.9 is shown as "87%".
                        Text(
                            text = "${stats.consistency.toInt()}%",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Light,
                            color = OnBackgroundDark
                        )
                        Text(
                            text = "RÉGULARITÉ",
                            style = MaterialTheme.typography.labelSmall,
                            color = DividerDark,
                            letterSpacing = 1.sp
                        )
                    }
                }
            }
        }
    }

/**
 * Highlights last night's record. Only hours of 7 or more turn on isHighlighted. The glow colour
 * has three tiers: 7 or more is success, 6 is warning, and anything lower is error.
 */
@Composable
internal fun LastNightCard(sleep: SleepData) {
        GlassCard(
            modifier = Modifier.fillMaxWidth(),
            isHighlighted = sleep.hours >= 7,
            glowColor = when {
                // The when branches are checked top-down, so 7 must come before 6. Minutes are
                // ignored: 6h59 counts as 6 and gets the warning colour.
                sleep.hours >= 7 -> SuccessDark
                sleep.hours >= 6 -> WarningDark
                else -> ErrorDark
            }
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(16.dp)
            ) {
                Text(
                    text = "Dernière nuit",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Light,
                    color = OnBackgroundDark
                )
                
                Spacer(modifier = Modifier.height(12.dp))
                
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Duration
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "DURÉE",
                            style = MaterialTheme.typography.labelSmall,
                            color = DividerDark,
                            letterSpacing = 1.sp
                        )
                        // Shown in the larger titleLarge style, the most prominent figure on this
                        // card.
                        Text(
                            text = "${sleep.hours}h ${sleep.minutes}min",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Light,
                            color = OnBackgroundDark
                        )
                    }

                    // Quality stars display
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End
                    ) {
                        Text(
                            text = "QUALITÉ",
                            style = MaterialTheme.typography.labelSmall,
                            color = DividerDark,
                            letterSpacing = 1.sp
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Always draws ten star slots, filled while index < quality. For
                            // quality 7, indices 0 to 6 are filled and 7 to 9 are hollow. A
                            // quality above 10 fills all ten, and 0 or a negative value fills
                            // none.
                            repeat(10) { index ->
                                Text(
                                    text = if (index < sleep.quality) "★" else "☆",
                                    fontSize = 14.sp,
                                    color = WarningDark.copy(alpha = if (index < sleep.quality) 0.9f else 0.3f)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

/**
 * One row of the history list. It shows the date string exactly as stored, the duration, the
 * quality score, and an icon that grades the night.
 */
@Composable
internal fun SleepHistoryItem(sleep: SleepData) {
        GlassCard(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = sleep.date,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Light,
                        color = OnBackgroundDark
                    )
                    Text(
                        text = "${sleep.hours}h ${sleep.minutes}min",
                        style = MaterialTheme.typography.bodySmall,
                        color = OnSurfaceVariant
                    )
                }

                // Quality and duration indicators
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Quality appears here as a plain score, while LastNightCard draws it as
                    // stars.
                    Text(
                        text = "Qualité: ${sleep.quality}/10",
                        style = MaterialTheme.typography.bodySmall,
                        color = OnSurfaceVariant
                    )
                    
                    // Color indicator based on sleep adequacy
                    Icon(
                        imageVector = when {
                            // The hour thresholds match LastNightCard's glow. The middle tier here
                            // uses the Info icon with a Tertiary tint, not the warning colour.
                            // Minutes are ignored, so 5h50 falls into the lowest tier.
                            sleep.hours >= 7 -> Icons.Outlined.CheckCircle
                            sleep.hours >= 6 -> Icons.Outlined.Info
                            else -> Icons.Outlined.Cancel
                        },
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = when {
                            // The tint branches must stay aligned with the icon branches above, so
                            // that each tier keeps one icon and one colour.
                            sleep.hours >= 7 -> SuccessDark
                            sleep.hours >= 6 -> Tertiary
                            else -> ErrorDark
                        }
                    )
                }
            }
        }
    }


/**
 * Static advice card that takes no parameters. It always shows the same header and tips.
 */
@Composable
internal fun SleepTipsCard() {
        GlassCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.padding(16.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Outlined.Lightbulb,
                        contentDescription = null,
                        tint = Primary,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = "Conseils pour un meilleur sommeil",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Light,
                        color = OnBackgroundDark
                    )
                }

                // Fixed list of four tips, each drawn as a bulleted row. Adding a string to this
                // list adds a row.
                listOf(
                    "Maintenez un horaire régulier, même le weekend",
                    "Évitez les écrans 1h avant de dormir",
                    "Gardez votre chambre fraîche (16-19°C)",
                    "Limitez la caféine après 14h"
                ).forEach { tip ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The bullet is a separate Text with top alignment, so it stays on the
                        // first line when a tip wraps.
                        Text(
                            text = "•",
                            color = Primary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = tip,
                            style = MaterialTheme.typography.bodyMedium,
                            color = OnSurfaceVariant
                        )
                    }
                }
            }
        }
    }

/**
 * Stateless control panel for Health Connect. The caller owns the loading flag, the status text
 * and the three click handlers; this card only reflects those values and forwards taps.
 */
@Composable
internal fun HealthConnectDiagnosticCard(
    isLoading: Boolean,
    status: String,
    onSimpleTestClick: () -> Unit,
    onFullSyncClick: () -> Unit,
    onDiagnosticClick: () -> Unit
) {
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.HealthAndSafety,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = SuccessDark
                )
                Text(
                    text = "Health Connect Sync",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Light,
                    color = OnBackgroundDark
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // An empty status hides the line and its 12dp bottom padding, so the buttons move up.
            if (status.isNotEmpty()) {
                Text(
                    text = status,
                    style = MaterialTheme.typography.bodyMedium,
                    color = when {
                        // The colour is chosen from emoji markers inside the message text, and the
                        // first match wins. A message containing both ✅ and ❌ shows as success,
                        // and text with none of the markers uses the neutral variant colour.
                        status.contains("✅") -> SuccessDark
                        status.contains("⚠️") -> WarningDark
                        status.contains("❌") -> ErrorDark
                        status.contains("🔄") -> Primary
                        else -> OnSurfaceVariant
                    },
                    modifier = Modifier.padding(bottom = 12.dp)
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // All three buttons read the same isLoading flag, so while a sync or test runs
                // none of them can start another request. weight(1f) splits the row equally
                // between the first two.
                Button(
                    onClick = onSimpleTestClick,
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Primary,
                        contentColor = OnBackgroundDark
                    )
                ) {
                    // The label switches to a progress wording while loading, so the user can tell
                    // the disabled button is busy.
                    Text(if (isLoading) "Test..." else "Test Simple")
                }

                Button(
                    onClick = onFullSyncClick,
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SuccessDark,
                        contentColor = OnBackgroundDark
                    )
                ) {
                    // Same loading behaviour as the test button, but with the success colour to
                    // set it apart visually.
                    Text(if (isLoading) "Sync..." else "Sync Complet")
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Bouton diagnostic sources multiples
            Button(
                onClick = onDiagnosticClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Tertiary,
                    contentColor = OnBackgroundDark
                )
            ) {
                // Full-width button below the row. It is also disabled by isLoading, so
                // diagnostics cannot overlap with a sync.
                Text("🔍 Diagnostic Sources Multiples")
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Static help text that explains the three buttons and points to the Settings screen
            // for permissions. It does not change with state.
            Text(
                text = "• Test Simple : Sessions uniquement • Sync Complet : Données sommeil complètes\n" +
                      "• 🔍 Diagnostic Sources : TOUTES les données de TOUTES les sources Health Connect\n" +
                      "💡 Configurez les permissions Health Connect dans Paramètres",
                style = MaterialTheme.typography.bodySmall,
                color = DividerDark,
                lineHeight = 16.sp
            )
        }
    }
}

/**
 * Header placed before the history entries. Its 8dp top padding adds to the list's 16dp item
 * spacing, which separates the history from the card above.
 */
@Composable
internal fun SleepHistoryTitle() {
    Text(
        text = "Historique du sommeil",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Light,
        color = OnBackgroundDark,
        modifier = Modifier.padding(top = 8.dp)
    )
}

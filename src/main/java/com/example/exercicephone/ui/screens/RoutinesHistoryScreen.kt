/*
 * Builds the history screen for the last 30 days of routines from HealthViewModel. The main
 * composable reads the day groups once and keeps them across recompositions. It derives totals
 * from them (day count, days at or above 50% rigor, truncated average rigor) and passes them,
 * along with the viewmodel's streak, to an animated header. Each day group then becomes two lazy
 * list items: a date header, and a glass card that lists the day's routines and ends with a rigor
 * footer. Every routine row looks up its category in DomainType, falling back to PHYSICAL, to get
 * a colour and a label.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosLiquidProgress
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.GlowPrimary
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SuccessDark
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import com.example.exercicephone.ui.theme.WarningDark
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlin.math.PI
import kotlin.math.sin

/**
 * Entry point of the screen, with data coming only from the viewmodel. The history list comes from
 * getRoutineHistory(30) inside remember, so it is computed when the composable first enters
 * composition and nothing on this screen writes to it afterwards. The streak, by contrast, is
 * fetched again on every recomposition.
 */
@Composable
fun RoutinesHistoryScreen(
    navController: NavController,
    viewModel: HealthViewModel
) {
    // 1. Récupération des données
    val historyGroups by remember { mutableStateOf(viewModel.getRoutineHistory(30)) }
    
    // Configuration gradient holographique
    val gradientBrush = Brush.verticalGradient(
        listOf(BackgroundDark, BackgroundDarkEnd)
    )
    
    // Calcul rigueur globale
    val totalDays = historyGroups.size
    // A day counts as validated once its rigorPercent reaches 50, the same threshold at which
    // DayRigorCard switches the day's percentage to the Primary colour. For example, days at 80,
    // 50 and 49 give 2.
    val validatedDays = historyGroups.count { it.rigorPercent >= 50 }
    // The mean is taken as a Double and then truncated by toInt, not rounded: days at 80, 50 and
    // 49 average 59.67 and display as 59. With no days at all, the value is 0, so the header shows
    // 0%.
    val averageRigor = if (historyGroups.isNotEmpty()) {
        historyGroups.map { it.rigorPercent }.average().toInt()
    } else {
        0
    }
    // Passed through unchanged to the header's Streak column. No check ties it to the 30-day
    // window used for the other figures.
    val currentStreak = viewModel.getGlobalStreak()
    
    // Both the Scaffold and the TopAppBar use a transparent container colour. Because of this, the
    // gradient drawn by the LazyColumn shows through the whole screen, including behind the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Text(
                        text = "Historique",
                        style = androidx.compose.material3.MaterialTheme.typography.headlineSmall,
                        color = OnBackgroundDark,
                        fontWeight = FontWeight.Normal
                    ) 
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The back arrow pops one entry off the navigation back stack, returning
                        // to whichever destination opened this screen.
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Retour",
                            tint = OnBackgroundDark
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                )
            )
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(gradientBrush) // Gradient holographique
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Header avec stats de rigueur avec effet Liquid
            item {
                // The stats header is always the first item, even when the history is empty; in
                // that case it shows 0%, 0/0 days and the current streak.
                RigorStatsHeader(
                    totalDays = totalDays,
                    validatedDays = validatedDays,
                    rigorPercent = averageRigor,
                    currentStreak = currentStreak
                )
            }
            
            // With no day groups, a single italic message replaces the per-day items, so the list
            // holds exactly two items.
            if (historyGroups.isEmpty()) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 32.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "Aucune routine dans le dernier mois",
                            color = OnSurfaceVariant,
                            fontStyle = FontStyle.Italic,
                            fontWeight = FontWeight.Light
                        )
                    }
                }
            } else {
                // Each day group adds two items to the lazy list, a date header and its card. No
                // keys are given, so the items are identified by their position in the list.
                historyGroups.forEach { dayGroup ->
                    // Header de date
                    item {
                        // Only the flags and the preformatted date string are passed. Choosing
                        // between the today and yesterday labels happens inside DateSectionHeader.
                        DateSectionHeader(
                            formattedDate = dayGroup.formattedDate,
                            isToday = dayGroup.isToday,
                            isYesterday = dayGroup.isYesterday
                        )
                    }
                    
                    // Carte glassmorphisme pour les routines du jour
                    item {
                        // The card shows the day's rigorPercent and counts exactly as the group
                        // supplies them. It does not recompute them from the routines list.
                        DayRigorCard(
                            routines = dayGroup.routines,
                            rigorPercent = dayGroup.rigorPercent,
                            completedCount = dayGroup.completedCount,
                            totalCount = dayGroup.totalCount
                        )
                    }
                }
            }
        }
    }
}

/**
 * Header card with an animated wave background, drawn on a Canvas underneath a column of text, a
 * progress bar and two stat columns. The wave's phase is the only state, and it lives in an
 * infinite transition remembered by this composable.
 */
@Composable
private fun RigorStatsHeader(
    totalDays: Int,
    validatedDays: Int,
    rigorPercent: Int,
    currentStreak: Int
) {
    // Animation flowing water pour le header - phase infinie
    val infiniteTransition = rememberInfiniteTransition()
    // waveProgress goes from 0 to 1 linearly over 4000 ms and then jumps back to 0. Because one
    // step of the draw code equals a full 2π of phase, the restart lines up with the start and the
    // wave appears to move continuously.
    val waveProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    
    // The Box stacks its children in order, so the Canvas is drawn first, behind the Column. The
    // Canvas has a fixed 140 dp height and does not follow the height of the Column.
    KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Fond liquide animé
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .alpha(0.1f), // Très subtil
                onDraw = {
                    // Vague sinusoïdale décalée par la phase animée
                    val width = size.width
                    val height = size.height
                    val phase = waveProgress * 2f * PI.toFloat()
                    val wave = Path().apply {
                        // The path starts at the bottom-left corner so that, once closed, it fills
                        // the area below the sine curve.
                        moveTo(0f, height)
                        var x = 0f
                        // Points are sampled every 4 px from x = 0 while x stays within the width.
                        // The last sample can stop up to 4 px short of the right edge; the later
                        // lineTo to (width, height) covers that gap.
                        while (x <= width) {
                            // The x / width * 4π term gives two full sine periods across the
                            // width, and the amplitude of height / 6 keeps the curve between
                            // height/3 and 2·height/3. For example, with phase 0 and a height of
                            // 120, x = 0 gives y = 60 and x = width/8 gives y = 80, a trough
                            // further down the screen.
                            val y = height / 2f + sin(x / width * 4f * PI.toFloat() + phase) * height / 6f
                            lineTo(x, y)
                            // A 4 px step keeps the polyline smooth and limits each frame to about
                            // width/4 segments.
                            x += 4f
                        }
                        // Dropping to the bottom-right corner, then closing back to the
                        // bottom-left start, turns the curve into a filled shape.
                        lineTo(width, height)
                        close()
                    }
                    drawPath(wave, color = Primary)
                }
            )
            
            // Contenu par dessus
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Titre période
                Text(
                    text = "Période: $totalDays derniers jours",
                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                    color = OnSurfaceVariant,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Light,
                    letterSpacing = 1.5.sp
                )
                
                // Barre de rigueur avec effet Liquid Wave
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "$rigorPercent%",
                            color = OnBackgroundDark,
                            fontWeight = FontWeight.Light,
                            style = androidx.compose.material3.MaterialTheme.typography.headlineMedium
                        )
                        Text(
                            text = "Rigueur moyenne",
                            color = OnSurfaceVariant.copy(0.8f),
                            fontWeight = FontWeight.Light,
                            style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                        )
                    }
                    
                    // The percentage is converted to a 0–1 fraction for the progress bar, so 59
                    // becomes 0.59.
                    KinosLiquidProgress(
                        progress = rigorPercent / 100f,
                        modifier = Modifier.fillMaxWidth().height(8.dp),
                        trackColor = SurfaceVariantDark,
                        progressColor = Primary,
                        glowColor = GlowPrimary
                    )
                }
                
                // Stats rapides
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {
                    // Shown as validated over total, for example "2/3", using the same 50%
                    // threshold counted in the main screen.
                    StatColumn(
                        value = "$validatedDays/$totalDays",
                        label = "Jours validés",
                        color = OnBackgroundDark
                    )
                    
                    // This column is the only one given an icon, so it is the only one where
                    // StatColumn draws a prefix before the value.
                    StatColumn(
                        value = currentStreak.toString(),
                        label = "Streak",
                        color = WarningDark,
                        icon = "🔥"
                    )
                }
            }
        }
    }
}

/**
 * Small centred block with a value line and a label line underneath. The icon parameter is
 * optional, and the icon text appears to the left of the value only when it is not null.
 */
@Composable
private fun StatColumn(
    value: String,
    label: String,
    color: Color,
    icon: String? = null
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                Text(icon, fontSize = 14.sp)
            }
            Text(
                text = value,
                color = color,
                style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Light
            )
        }
        Text(
            text = label,
            color = OnSurfaceVariant.copy(0.8f),
            style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
            fontSize = 10.sp,
            fontWeight = FontWeight.Light
        )
    }
}

/**
 * Header de section date avec séparateur glow
 */
@Composable
private fun DateSectionHeader(
    formattedDate: String,
    isToday: Boolean,
    isYesterday: Boolean
) {
    // The date label sits above a 1 dp separator whose colour fades from transparent at both ends
    // to DividerDark in the middle.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 4.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // isToday is tested before isYesterday, so if both are true the label reads "Aujourd'hui".
        // When neither flag is set, the bare formatted date is shown with no prefix.
        Text(
            if (isToday) "Aujourd'hui • $formattedDate"
            else if (isYesterday) "Hier • $formattedDate"
            else formattedDate,
            color = OnBackgroundVariant,
            style = androidx.compose.material3.MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Light,
            letterSpacing = 1.sp
        )
        
        Spacer(Modifier.height(8.dp))
        
        // Séparateur glow (ligne dégradée)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            DividerDark.copy(0f),
                            DividerDark,
                            DividerDark.copy(0f)
                        )
                    )
                )
        )
    }
}

/**
 * Carte glassmorphisme contenant toutes les routines d'une journée
 */
@Composable
private fun DayRigorCard(
    routines: List<RoutineCompletionItem>,
    rigorPercent: Int,
    completedCount: Int,
    totalCount: Int
) {
    // The routine rows are listed first. A footer with the day's rigor follows, but only when at
    // least one routine exists, so an empty list gives a card with only padding.
    KinosGlassCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Liste des routines
            routines.forEach { routine ->
                RoutineHistoryItem(routine = routine)
                
                // Séparateur entre routines (sauf dernière)
                if (routine != routines.last()) {
                    // The divider is skipped for any routine that compares equal (via !=) to the
                    // last element of the list, not only the last position. Items equal to the
                    // last one therefore also get no divider after them.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 4.dp),
                        thickness = 0.5.dp,
                        color = DividerDark
                    )
                }
            }
            
            // Footer avec rigueur du jour
            if (routines.isNotEmpty()) {
                // The footer, including this thicker-spaced divider, is added only when the list
                // is not empty. Without that check, a day with no routines would still show a
                // rigor line.
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    thickness = 0.5.dp,
                    color = DividerDark
                )
                
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Rigueur du jour:",
                        color = OnSurfaceVariant.copy(0.8f),
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.Light
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            when {
                                // Emoji tiers are checked from the top down: exactly 100 gives ✨,
                                // 75–99 gives 🔥, 50–74 gives 🎯 and anything lower gives 🌱. For
                                // example, 80 gives 🔥, and 100 never reaches the 🔥 branch because
                                // equality is tested first.
                                rigorPercent == 100 -> "✨"
                                rigorPercent >= 75 -> "🔥"
                                rigorPercent >= 50 -> "🎯"
                                else -> "🌱"
                            },
                            fontSize = 14.sp
                        )
                        // Shows the percentage next to completed over total, for example "67%
                        // (2/3)". The colour uses only three tiers: SuccessDark at exactly 100,
                        // Primary from 50 upward, and OnSurfaceVariant below 50.
                        Text(
                            "$rigorPercent% ($completedCount/$totalCount)",
                            color = when {
                                rigorPercent == 100 -> SuccessDark
                                rigorPercent >= 50 -> Primary
                                else -> OnSurfaceVariant
                            },
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Item d'historique pour une routine individuelle
 */
@Composable
private fun RoutineHistoryItem(routine: RoutineCompletionItem) {
    // The routine's category is matched against each DomainType id. If the category is unknown or
    // unmatched, the row falls back to PHYSICAL, so a label and a colour always exist.
    val domain = DomainType.entries.find { it.id == routine.category } ?: DomainType.PHYSICAL
    val domainColor = Color(domain.color)
    
    // The outer row pushes the optional scheduled time to the right edge, while the inner weighted
    // row takes all the remaining width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the status icon, name and details shrink to the width left over by the
        // time text, instead of pushing the time off screen.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icône statut
            Icon(
                imageVector = if (routine.isCompleted) Icons.Filled.CheckCircle else Icons.Filled.Cancel,
                contentDescription = if (routine.isCompleted) "Complété" else "Manqué",
                modifier = Modifier.size(20.dp),
                tint = if (routine.isCompleted) SuccessDark else ErrorDark
            )
            
            // Infos routine
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Missed routines are dimmed to 60% opacity and struck through, while
                    // completed ones use the normal colour with no decoration.
                    Text(
                        text = routine.name,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                        color = if (routine.isCompleted) OnBackgroundDark else OnSurfaceVariant.copy(0.6f),
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Normal,
                        textDecoration = if (!routine.isCompleted) 
                            androidx.compose.ui.text.style.TextDecoration.LineThrough 
                        else 
                            null
                    )
                    
                    // Badge IA
                    if (routine.createdByAI) {
                        // A small rounded "IA" tag, shown only when routine.createdByAI is true.
                        Box(
                            modifier = Modifier
                                .background(DividerDark, RoundedCornerShape(4.dp))
                                .padding(horizontal = 4.dp, vertical = 1.dp)
                        ) {
                            Text(
                                text = "IA",
                                fontSize = 9.sp,
                                color = OnSurfaceVariant,
                                fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                            )
                        }
                    }
                    
                    // Badge Shield
                    if (routine.shieldUsed) {
                        // The shield emoji appears only when routine.shieldUsed is true, and it is
                        // independent of completion status.
                        Text("🛡️", fontSize = 12.sp)
                    }
                }
                
                // Domaine + infos
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A 6 dp dot in the domain colour, placed before the domain label.
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .background(domainColor, CircleShape)
                        )
                        Text(
                            text = domain.label,
                            style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                            color = OnSurfaceVariant.copy(0.7f),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Light
                        )
                    }
                    Text(
                        "•",
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        color = OnSurfaceVariant.copy(0.5f)
                    )
                    // The exercise count is shown as a raw number followed by "ex".
                    Text(
                        text = "${routine.exerciseCount} ex",
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        color = OnSurfaceVariant.copy(0.7f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Light
                    )
                    Text(
                        "•",
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        color = OnSurfaceVariant.copy(0.5f)
                    )
                    // Integer division turns duration into whole minutes, which treats duration as
                    // seconds and drops any remainder. For example, 150 shows "2 min" and anything
                    // under 60 shows "0 min".
                    Text(
                        text = "${routine.duration / 60} min",
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        color = OnSurfaceVariant.copy(0.7f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Light
                    )
                }
            }
        }
        
        // Heure
        routine.scheduledTime?.let { time ->
            Text(
                text = time,
                style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                color = OnSurfaceVariant.copy(0.8f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Light
            )
        }
    }
}

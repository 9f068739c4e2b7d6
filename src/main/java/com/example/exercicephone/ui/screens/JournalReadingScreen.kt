/*
 * Shows a scrollable list of journal entries read from the view model's JournalDataManager, with a
 * refresh action and a floating menu that navigates to the "journal" route. JournalReadingScreen
 * loads the entries into remembered state on first composition with getLastNJournalEntries(365).
 * The refresh button reloads them and increments refreshKey. That key is part of each LazyColumn
 * item key and of the remember key inside JournalEntryItem, so every row rebuilds and re-reads its
 * transcription after a refresh. Each row stacks a date label from formatDate, a metadata line,
 * the note, the transcription, an audio marker and a dotted divider, and EmptyJournalState
 * replaces the list when no entries come back.
 */
package com.example.exercicephone.ui.screens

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.ui.components.ExpandableFABMenu
import com.example.exercicephone.ui.components.FABMenuItem
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.viewmodel.HealthViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * Journal reading screen listing the entries of the last year, newest first
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JournalReadingScreen(
    navController: NavController,
    viewModel: HealthViewModel
) {
    // The same manager serves the entry list here and is passed down to every JournalEntryItem for
    // its transcription lookup.
    val journalDataManager = viewModel.getJournalDataManager()
    
    // State to hold journal entries and force recompositions
    var journalEntries by remember { mutableStateOf(journalDataManager.getLastNJournalEntries(365)) }
    
    // Key that forces recomposition when new entries are added
    var refreshKey by remember { mutableStateOf(0) }
    
    // Function to refresh journal entries
    val refreshData = {
        journalEntries = journalDataManager.getLastNJournalEntries(365)
        refreshKey++ // Change the key to force recomposition
    }
    
    // FAB menu state
    var isFABExpanded by remember { mutableStateOf(false) }

    // Scaffold with TopAppBar and FAB
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Journal")
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Retour"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { refreshData() }) {
                        // The top-level remember has no keys, so entries saved elsewhere only
                        // appear after refreshData assigns a fresh list and bumps refreshKey.
                        Icon(
                            imageVector = Icons.Filled.Refresh,
                            contentDescription = "Rafraîchir"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = BackgroundDark,
                    titleContentColor = OnBackgroundDark
                )
            )
        },
        floatingActionButton = {
            ExpandableFABMenu(
                isExpanded = isFABExpanded,
                onToggle = { isFABExpanded = !isFABExpanded },
                menuItems = listOf(
                    FABMenuItem(
                        icon = Icons.Outlined.Edit,
                        label = "Nouvelle entrée",
                        onClick = { navController.navigate("journal") }
                    )
                ),
                modifier = Modifier.fillMaxSize()
            )
        },
        containerColor = BackgroundDark
    ) { paddingValues ->
        
        // Main content area
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            
            // The emptiness check runs on the list as returned by the manager, and an empty result
            // swaps the whole list for the placeholder.
            if (journalEntries.isEmpty()) {
                // Empty State - show when no entries
                EmptyJournalState()
            } else {
                // LazyColumn with journal entries sorted by timestamp (newest first) - integrated layout
                val sortedEntries = journalEntries.sortedByDescending { it.timestamp }
                
                // Scaffold padding does not account for the floating menu, so the 88dp bottom
                // padding (against 20dp on the sides) leaves space under the last entry where the
                // menu overlays the list.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 20.dp,
                        top = 32.dp,
                        end = 20.dp,
                        bottom = 88.dp
                    )
                ) {
                    // Entries are re-sorted on every recomposition, newest first. Timestamps 100,
                    // 300 and 200 render as 300, 200, 100, and the stable sort keeps equal
                    // timestamps in the manager's order. Item keys must be unique within a
                    // LazyColumn, so this keying needs distinct timestamps among the loaded
                    // entries. For example, timestamp 5000 after two refreshes gets the key
                    // "5000-2".
                    sortedEntries.forEach { entry ->
                        item(key = "${entry.timestamp}-${refreshKey}") {
                            // Because refreshKey is in the item key, a refresh makes every row a
                            // new item and discards its remembered state. Passing refreshKey down
                            // also makes the transcription remember below recompute.
                            JournalEntryItem(
                                entry = entry,
                                journalDataManager = journalDataManager,
                                refreshKey = refreshKey
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Individual journal entry item with date, reactions, and content
 */
@Composable
private fun JournalEntryItem(
    entry: JournalEntry,
    journalDataManager: com.example.exercicephone.data.JournalDataManager,
    refreshKey: Int = 0
) {
    // Remember the transcript based on refreshKey to force recomputation
    val fullTranscription = remember(entry, refreshKey) {
        // The lookup runs synchronously during composition, but only when the entry object or
        // refreshKey changes. Other recompositions reuse the cached string.
        journalDataManager.getTranscriptionsForEntry(entry)
    }

    // Each section below is skipped when its data is absent, and its bottom padding goes with it,
    // so spacing stays consistent however many sections a row shows.
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // 1. Date in uppercase - small, light
        Text(
            text = formatDate(entry.timestamp),
            color = OnBackgroundDark.copy(alpha = 0.6f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Light,
            letterSpacing = 1.5.sp,
            modifier = Modifier.padding(bottom = 8.dp)
        )

        // 2. Metadata (mood, energy, emotions) with smaller font
        val metadata = buildList {
            // Parts are collected in the fixed order mood, energy, emotions and then joined with "
            // . ". A mood and an energy level of 3 with no emotions gives the mood, " . ", then
            // the energy part ending in "3/5".
            if (entry.mood.isNotEmpty()) add(entry.mood)
            // energyLevel is nullable, and its value is shown out of 5.
            entry.energyLevel?.let { add("\u26a1 ${it.value}/5") }
            // Emotion labels are joined with single spaces, so together they form one part of the
            // dotted line.
            if (entry.emotions.isNotEmpty()) add(entry.emotions.joinToString(" ") { it.label })
        }
        // With no mood, energy or emotions, neither this Text nor its 16dp padding is emitted.
        if (metadata.isNotEmpty()) {
            Text(
                text = metadata.joinToString(" . "),
                color = OnBackgroundDark.copy(alpha = 0.5f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )
        }

        // 3. Journal text - body, generous line spacing
        if (entry.note.isNotEmpty()) {
            // isNotEmpty is used here, so a note made only of spaces still renders.
            Text(
                text = entry.note,
                color = Color(0xFFE0E0E0),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 28.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )
        }

        // 4. Transcription if present, styled like the note text
        if (fullTranscription.isNotBlank()) {
            // The transcription uses isNotBlank and is hidden when it is whitespace only. Without
            // a transcription, a note gets its own 16dp padding plus the 16dp spacer, which totals
            // the same 32dp the transcription applies.
            Text(
                text = fullTranscription,
                color = Color(0xFFE0E0E0),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 28.sp,
                modifier = Modifier.padding(bottom = 32.dp)
            )
        } else if (entry.note.isNotEmpty()) {
            // Add bottom padding even without transcription
            Spacer(modifier = Modifier.height(16.dp))
        }

        // 5. Audio indicator (very discreet)
        val audioPath = entry.audioPath
        // Only the presence of a non-empty path is checked. The row is a label and neither reads
        // nor plays the file.
        if (!audioPath.isNullOrEmpty()) {
            // The 0.5 alpha dims both texts of the row together, on top of their own colours.
            Row(
                modifier = Modifier
                    .padding(bottom = 32.dp)
                    .alpha(0.5f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "\ud83c\udfa4",
                    fontSize = 10.sp,
                    modifier = Modifier.padding(end = 6.dp)
                )
                // Primary colours the label, and the alpha above dims it further.
                Text(
                    text = "Enregistrement audio",
                    color = Primary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.sp
                )
            }
        }

        // 6. Visual divider between entries - 3 small dots
        EntryDivider()
    }
}

/**
 * Three-dot divider between entries
 */
@Composable
private fun EntryDivider() {
    // The divider is three 3dp dots with 4dp on each side, centred, with 24dp above and below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        repeat(3) {
            // RoundedCornerShape(50) rounds corners by 50 percent of the size, which turns each
            // 3dp square into a circle.
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(3.dp)
                    .background(
                        color = OnBackgroundDark.copy(alpha = 0.15f),
                        shape = RoundedCornerShape(50)
                    )
            )
        }
    }
}


/**
 * Empty state shown when journal is empty
 */
@Composable
private fun EmptyJournalState() {
    // The box fills the padded area, so the message centres on the screen below the top bar.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "\ud83d\udcd6",
                fontSize = 48.sp
            )
            
            Text(
                text = "Votre journal est vide",
                color = OnBackgroundDark.copy(alpha = 0.6f),
                fontSize = 17.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center
            )
            
            // The embedded newline forces the hint onto two centred lines.
            Text(
                text = "Commencez à écrire vos pensées\npour les retrouver ici",
                color = OnBackgroundDark.copy(alpha = 0.4f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        }
    }
}

/**
 * Format timestamp to readable date in uppercase
 */
private fun formatDate(timestamp: Long): String {
    // The epoch-millisecond timestamp is placed in the device's default zone. LocalDate.now() uses
    // that same zone, so both dates compare consistently.
    val instant = Instant.ofEpochMilli(timestamp)
    val dateTime = instant.atZone(ZoneId.systemDefault())
    val today = LocalDate.now()
    val entryDate = dateTime.toLocalDate()

    // Branches are checked in order, so "today" and "yesterday" win before the year test. An entry
    // from yesterday across a new year shows HIER, not a dated label.
    return when {
        entryDate == today -> "AUJOURD'HUI"
        entryDate == today.minusDays(1) -> "HIER"
        // Earlier days of the current year, and future dates within it, show the day number then
        // the uppercased short French month name, as in "5 " plus the month. Other years append
        // the year after a space.
        entryDate.year == today.year -> {
            "${entryDate.dayOfMonth} ${entryDate.month.getDisplayName(TextStyle.SHORT, Locale.FRENCH).uppercase()}"
        }
        else -> {
            "${entryDate.dayOfMonth} ${entryDate.month.getDisplayName(TextStyle.SHORT, Locale.FRENCH).uppercase()} ${entryDate.year}"
        }
    }
}

/*
 * Builds a screen for composing a new note from typed text, an optional microphone recording, a
 * category, free-form tags and an optional related project, all held in remembered Compose state.
 * Project names are loaded once from DataManager to fill a dropdown. Tapping the record card
 * creates, starts, stops and releases a MediaRecorder, and only a recording that stopped cleanly
 * becomes audioPath. Effects keyed on isRecording and audioPath drive the elapsed-time counter and
 * release an idle recorder, and a disposal effect stops and releases any live recorder when the
 * screen leaves composition. Saving builds a Note from the current state, hands it to
 * NotesDataManager and pops the back stack.
 */
package com.example.exercicephone.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.util.Log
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.example.exercicephone.ui.components.KinosCreateHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.NotesAudioPlayer
import com.example.exercicephone.ui.theme.GlowError
import com.example.exercicephone.ui.theme.GlowPrimary
import com.example.exercicephone.ui.theme.GlowSuccess
import com.example.exercicephone.ui.theme.Secondary
import kotlinx.coroutines.launch

/**
 * Every mutable value below lives in remember, so it survives recomposition but is lost when this
 * destination leaves composition; nothing here restores a draft.
 */
@Composable
fun NotesCreateScreen(navController: NavController) {
    val context = LocalContext.current
    // Remembered so that recompositions reuse one manager instance instead of constructing a new
    // one on each pass.
    val notesDataManager = remember { NotesDataManager(context) }
    val coroutineScope = rememberCoroutineScope()

    var noteText by remember { mutableStateOf("") }
    var isRecording by remember { mutableStateOf(false) }
    // audioPath is the finished recording attached to the note, while recordingPath is the file
    // currently being written; keeping them apart means an interrupted or failed recording never
    // replaces the attached audio.
    var audioPath by remember { mutableStateOf<String?>(null) }
    var recordingPath by remember { mutableStateOf<String?>(null) }
    var showSaveConfirmation by remember { mutableStateOf(false) }
    var recordingDuration by remember { mutableStateOf(0) }
    // Held as state so the disposal and cleanup effects read the current recorder rather than the
    // value captured when they were created.
    var mediaRecorder by remember { mutableStateOf<MediaRecorder?>(null) }

    var selectedCategory by remember { mutableStateOf(NoteCategory.GENERAL) }
    var tags by remember { mutableStateOf<List<String>>(emptyList()) }
    var relatedProject by remember { mutableStateOf<String?>(null) }
    var newTag by remember { mutableStateOf("") }
    var showProjectDropdown by remember { mutableStateOf(false) }
    val dataManager = remember { DataManager(context) }
    var availableProjects by remember { mutableStateOf<List<String>>(emptyList()) }

    // Keyed on Unit, so this runs once per entry into composition; on failure the list stays empty
    // and the project dropdown opens with no items.
    LaunchedEffect(Unit) {
        try {
            val projects = dataManager.getProjects()
            availableProjects = projects.map { it.name }
        } catch (e: Exception) {
            Log.e("NotesScreen", "Error loading projects", e)
        }
    }

    // Only checks, never requests, the permission; the result is read on each recomposition and is
    // not observable state, so a grant made while the screen is showing appears only after
    // something else recomposes it.
    val hasAudioPermission = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED

    // Recording duration timer
    LaunchedEffect(isRecording) {
        // Changing isRecording cancels the running loop at its delay and restarts the effect, so
        // stopping ends the count and each new recording starts from zero.
        if (isRecording) {
            recordingDuration = 0
            while (isRecording) {
                kotlinx.coroutines.delay(1000)
                // One increment per second of wall time while recording; after 75 ticks the
                // display below shows 01:15.
                recordingDuration++
            }
        }
    }

    // Cleanup effect for proper resource management
    DisposableEffect(Unit) {
        // stop() is only attempted while a recording is in progress, because MediaRecorder throws
        // if stopped when it never started; its failure is logged so that release still runs.
        onDispose {
            try {
                if (isRecording) {
                    mediaRecorder?.stop()
                }
            } catch (e: Exception) {
                Log.e("NotesScreen", "Error releasing MediaRecorder", e)
            }
            // Runs after the try block whether or not stop succeeded, so a screen closed
            // mid-recording still frees the microphone.
            mediaRecorder?.release()
        }
    }

    // Cleanup when audioPath is reset
    LaunchedEffect(audioPath) {
        // This releases the held recorder whenever audioPath becomes null while not recording, for
        // example from the close button below. It also runs on first composition, when
        // mediaRecorder is still null and nothing happens.
        if (audioPath == null && mediaRecorder != null && !isRecording) {
            try {
                mediaRecorder?.release()
                mediaRecorder = null
            } catch (e: Exception) {
                Log.e("NotesScreen", "Error releasing MediaRecorder", e)
            }
        }
    }

    Scaffold(
        topBar = {
            KinosCreateHeader(
                title = "Nouvelle Note",
                onBackClick = { navController.popBackStack() },
                onActionClick = {
                    coroutineScope.launch {
                        // The Note captures the state values at the moment of the click; audioPath
                        // only holds a recording that has already been stopped, so one still in
                        // progress is not attached.
                        notesDataManager.saveNote(Note(content = noteText, audioPath = audioPath, category = selectedCategory, tags = tags, relatedTo = relatedProject))
                        showSaveConfirmation = true
                        // Leaving the screen disposes this composition, which triggers the
                        // disposal effect above and stops any recording still running.
                        navController.popBackStack()
                    }
                },
                actionText = "Sauvegarder",
                actionEnabled = noteText.isNotBlank() || audioPath != null
            )
        },
        containerColor = Color.Transparent,
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(padding)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // ==================== CATEGORY & TAGS CARD ====================
                // Category selector + tags in a compact card at the top
                KinosGlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    cornerRadius = 18.dp
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // One button per enum constant; the selected constant is drawn in
                            // GlowPrimary and the others in Secondary.
                            NoteCategory.values().forEach { category ->
                                TextButton(onClick = { selectedCategory = category }) {
                                    Text(
                                        category.name,
                                        color = if (selectedCategory == category) GlowPrimary else Secondary,
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(
                                value = newTag,
                                onValueChange = { newTag = it },
                                modifier = Modifier.weight(1f),
                                singleLine = true
                            )
                            // The input is trimmed, and blank or duplicate tags are ignored; for
                            // example "  work " adds "work", a second "work" adds nothing, and the
                            // field is cleared in every case.
                            TextButton(
                                onClick = {
                                    val tag = newTag.trim()
                                    if (tag.isNotEmpty() && tag !in tags) {
                                        tags = tags + tag
                                    }
                                    newTag = ""
                                }
                            ) {
                                Text("+")
                            }
                        }
                        if (tags.isNotEmpty()) {
                            // Tags are shown space-separated with a hash prefix, so ["a", "b"]
                            // renders as "#a #b".
                            Text(
                                tags.joinToString(" ") { "#$it" },
                                color = Secondary,
                                fontSize = 12.sp
                            )
                        }
                        Box {
                            TextButton(onClick = { showProjectDropdown = true }) {
                                // Shows "Aucun projet" while relatedProject is null; picking an
                                // item replaces it, and the menu offers no item that sets it back
                                // to null.
                                Text(relatedProject ?: "Aucun projet", color = Secondary, fontSize = 13.sp)
                            }
                            DropdownMenu(
                                expanded = showProjectDropdown,
                                onDismissRequest = { showProjectDropdown = false }
                            ) {
                                availableProjects.forEach { project ->
                                    DropdownMenuItem(
                                        text = { Text(project) },
                                        onClick = {
                                            relatedProject = project
                                            showProjectDropdown = false
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

                // ==================== MAIN CONTENT CARD ====================
                // The note text takes up the remaining space.
                KinosGlassCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    cornerRadius = 18.dp
                ) {
                    // Fills the card that takes the column's remaining weight, so the text area
                    // grows with the available height.
                    TextField(
                        value = noteText,
                        onValueChange = { noteText = it },
                        modifier = Modifier.fillMaxSize()
                    )
                }

                // ==================== AUDIO PLAYER (if available) ====================
                if (audioPath != null) {
                    // Optional audio label row with clear button
                    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "Enregistrement audio",
                                color = Secondary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            )
                            IconButton(
                                onClick = { audioPath = null },
                                modifier = Modifier.size(32.dp)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = null, tint = Secondary)
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // audioPath is a delegated state property, which Kotlin cannot smart-cast,
                        // so the non-null assertion restates the enclosing null check.
                        NotesAudioPlayer(audioPath = audioPath!!, onDelete = null)
                    }
                }

                // ==================== RECORD CONTROL CARD ====================
                // A compact record button at the bottom + duration display
                if (hasAudioPermission) {
                    KinosGlassCard(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            if (isRecording) {
                                // The flag records whether stop() returned normally; the nested
                                // try/finally releases the recorder even when stop throws, and the
                                // outer catch logs a failure from either call.
                                var stopped = false
                                try {
                                    try {
                                        mediaRecorder?.stop()
                                        stopped = true
                                    } finally {
                                        mediaRecorder?.release()
                                    }
                                } catch (e: Exception) {
                                    Log.e("NotesScreen", "Error releasing MediaRecorder", e)
                                }
                                // State is reset whether or not stopping succeeded, so the card
                                // always returns to record mode after a tap.
                                mediaRecorder = null
                                isRecording = false
                                // The stop branch publishes recordingPath as the note's audio only
                                // when stop() succeeded. recordingPath is only assigned after
                                // start() has succeeded, so a start that fails never becomes the
                                // saved audio path.
                                if (stopped) audioPath = recordingPath
                            } else {
                                coroutineScope.launch {
                                    // created keeps a handle on the recorder as soon as it exists,
                                    // so the catch can release it if any setter, prepare or start
                                    // throws part way through setup.
                                    var created: MediaRecorder? = null
                                    try {
                                        val path = notesDataManager.createAudioFilePath()
                                        // MediaRecorder requires this order: source, then output
                                        // format, then encoder and output file, then prepare
                                        // before start; calls out of order raise
                                        // IllegalStateException.
                                        val recorder = MediaRecorder().also { created = it }.apply {
                                            setAudioSource(MediaRecorder.AudioSource.MIC)
                                            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                                            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                                            setOutputFile(path)
                                            prepare()
                                            start()
                                        }
                                        // Screen state changes only after start succeeds, so a
                                        // failed attempt leaves isRecording false and the earlier
                                        // audioPath untouched.
                                        mediaRecorder = recorder
                                        recordingPath = path
                                        isRecording = true
                                    } catch (e: Exception) {
                                        created?.release()
                                        Log.e("NotesScreen", "Error starting recording", e)
                                    }
                                }
                            }
                        },
                        isHighlighted = isRecording,
                        glowColor = if (isRecording) GlowError else GlowPrimary,
                        cornerRadius = 18.dp
                    ) {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(
                                if (isRecording) "Arrêter l'enregistrement" else "Enregistrer une note vocale",
                                color = Secondary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            )
                            if (isRecording) {
                                Text(
                                    String.format("%02d:%02d", recordingDuration / 60, recordingDuration % 60),
                                    color = GlowError,
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                } else {
                    // Compact permission warning
                    KinosGlassCard(
                        modifier = Modifier.fillMaxWidth(),
                        isHighlighted = true,
                        glowColor = GlowError,
                        cornerRadius = 18.dp
                    ) {
                        // Shown instead of the record card whenever the permission check above
                        // fails, so recording cannot be started without RECORD_AUDIO.
                        Text("Permission micro requise", color = GlowError, fontSize = 13.sp)
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    )

    // Save confirmation banner
    if (showSaveConfirmation) {
        // This effect enters composition only while the flag is true, and clearing the flag after
        // two seconds removes it, so each new confirmation restarts the timer.
        LaunchedEffect(Unit) {
            kotlinx.coroutines.delay(2000)
            showSaveConfirmation = false
        }

        // Drawn after the Scaffold, so the banner overlays the screen content, anchored
        // bottom-centre and lifted 100 dp from the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            KinosGlassCard(
                isHighlighted = true,
                glowColor = GlowSuccess,
                cornerRadius = 24.dp
            ) {
                Text("Note sauvegardée", color = GlowSuccess, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

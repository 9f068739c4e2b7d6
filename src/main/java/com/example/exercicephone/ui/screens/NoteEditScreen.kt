/*
 * Shows an edit form for one stored note and writes the edited copy back through NotesDataManager.
 * A LaunchedEffect keyed on noteId reads the current notes snapshot, finds the note and copies its
 * fields into local Compose state. It also checks that the linked project still exists in
 * DataManager. Until that finishes only a spinner is drawn. The user then changes the text,
 * category, tags, linked project and audio, and all of these live in remembered state until Save
 * copies them onto the original note with a fresh updatedAt. Recording uses a MediaRecorder held
 * in state, a second effect counts its seconds, and a DisposableEffect releases it if the screen
 * is left mid-recording.
 */
package com.example.exercicephone.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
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
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.GlowError
import com.example.exercicephone.ui.theme.GlowPrimary
import com.example.exercicephone.ui.theme.GlowSuccess
import com.example.exercicephone.ui.theme.Primary
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun NoteEditScreen(
    navController: NavController,
    noteId: String
) {
    val context = LocalContext.current
    // Remembered so recompositions reuse one NotesDataManager for loading, saving and creating
    // audio file paths.
    val notesDataManager = remember { NotesDataManager(context) }
    val scope = rememberCoroutineScope()
    
    // Holds the note as loaded. It stays null until the load succeeds, and Save does nothing while
    // it is null because it works through note?.let.
    var note by remember { mutableStateOf<Note?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    var noteText by remember { mutableStateOf("") }
    var isRecording by remember { mutableStateOf(false) }
    // The audio attached to the note, which is what Save writes. recordingPath is the file
    // currently being written, and it is copied here only when a recording is stopped.
    var audioPath by remember { mutableStateOf<String?>(null) }
    var recordingPath by remember { mutableStateOf<String?>(null) }
    var showSaveConfirmation by remember { mutableStateOf(false) }
    // Seconds elapsed in the current recording. The timer effect resets it to 0 at each start and
    // it keeps its last value after stopping.
    var recordingDuration by remember { mutableStateOf(0) }
    // Kept in state so that the stop button and the dispose handler both reach the recorder
    // started by the start button.
    var mediaRecorder by remember { mutableStateOf<MediaRecorder?>(null) }
    // Goes with audioPath. Every path that removes or replaces the audio also sets it to null, so
    // a transcription never outlives its audio.
    var existingTranscription by remember { mutableStateOf<String?>(null) }
    var selectedCategory by remember { mutableStateOf(NoteCategory.GENERAL) }
    var tags by remember { mutableStateOf<List<String>>(emptyList()) }
    var relatedProject by remember { mutableStateOf<String?>(null) }
    // Buffer for the tag text field, cleared on every press of the add button.
    var newTag by remember { mutableStateOf("") }
    var showProjectDropdown by remember { mutableStateOf(false) }
    
    // DataManager pour récupérer les projets
    val dataManager = remember { DataManager(context) }
    // Project names offered in the dropdown, filled only once the note has been found.
    var availableProjects by remember { mutableStateOf<List<String>>(emptyList()) }
    
    // Vérifier les permissions
    val hasAudioPermission = ContextCompat.checkSelfPermission(
        context, 
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
    
    // Charger la note existante au démarrage
    LaunchedEffect(noteId) {
        // The load runs in the remembered screen scope, not in the effect's own coroutine. It
        // lives as long as the screen rather than being cancelled with the effect.
        scope.launch {
            try {
                // Charger les notes et trouver celle à éditer
                val result = runCatching { notesDataManager.notesFlow.first() }
                result.fold(
                    onSuccess = { notes ->
                        val foundNote = notes.find { it.id == noteId }
                        if (foundNote != null) {
                            note = foundNote
                            noteText = foundNote.content
                            audioPath = foundNote.audioPath
                            existingTranscription = foundNote.audioTranscription
                            selectedCategory = foundNote.category
                            tags = foundNote.tags
                            relatedProject = foundNote.relatedTo
                            
                            // Charger les projets disponibles et filtrer ceux qui existent encore
                            val loadedProjects = dataManager.getProjects().map { it.name }
                            // Set before the stale check so the dropdown lists the same names the
                            // check uses.
                            availableProjects = loadedProjects
                            
                            // Si le projet associé à la note n'existe plus, le supprimer de la note
                            if (relatedProject != null && !loadedProjects.contains(relatedProject)) {
                                relatedProject = null
                                // Mettre à jour la note pour enlever la référence au projet supprimé
                                val updatedNote = foundNote.copy(relatedTo = null)
                                notesDataManager.updateNote(updatedNote)
                            }
                        } else {
                            // Note non trouvée, retour à la liste
                            navController.popBackStack()
                        }
                        isLoading = false
                    },
                    onFailure = {
                        isLoading = false
                        navController.popBackStack() // En cas d'erreur, retour à la liste
                    }
                )
            } catch (e: Exception) {
                // Any exception from the load clears the spinner and leaves the screen, the same
                // as a failed Result.
                isLoading = false
                navController.popBackStack()
            }
        }
    }
    
    // Timer pour l'enregistrement
    LaunchedEffect(isRecording) {
        if (isRecording) {
            recordingDuration = 0
            while (isRecording) {
                delay(1000)
                // Counts whole seconds, so a 2.5 s recording shows 2 when stopped.
                recordingDuration++
            }
        }
    }
    
    // Nettoyage lors de la sortie
    DisposableEffect(Unit) {
        // Only a recorder still recording is stopped and released here. Such a recording is never
        // attached to the note.
        onDispose {
            if (isRecording && mediaRecorder != null) {
                try {
                    // stop() throws when no valid audio was captured, for example after a very
                    // short take. The exception is swallowed so that release() still runs.
                    mediaRecorder?.stop()
                } catch (e: Exception) {
                    // Ignorer
                }
                mediaRecorder?.release()
            }
        }
    }
    
    // The effects above are declared before this early return, so they keep running while only the
    // spinner is shown.
    if (isLoading) {
        // Affichage de chargement
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        return
    }
    
    // Save is enabled when the text is not blank or audio is attached. A note with audio and no
    // text can therefore be saved.
    Scaffold(
        topBar = {
            KinosCreateHeader(
                title = "Modifier la note",
                onBackClick = { navController.popBackStack() },
                onActionClick = {
                    scope.launch {
                        // copy keeps the id and every field not listed, so only the edited fields
                        // and updatedAt change.
                        note?.let { originalNote ->
                            val updatedNote = originalNote.copy(
                                content = noteText,
                                audioPath = audioPath,
                                audioTranscription = existingTranscription,
                                category = selectedCategory,
                                tags = tags,
                                relatedTo = relatedProject,
                                updatedAt = LocalDateTime.now()
                            )
                            // A failed update is swallowed. The screen stays open and shows no
                            // message.
                            val result = runCatching { notesDataManager.updateNote(updatedNote) }
                            result.onSuccess {
                                showSaveConfirmation = true
                                // The screen pops after 1 s, before the 2 s confirmation timer
                                // runs out.
                                delay(1000)
                                navController.popBackStack()
                            }
                        }
                    }
                },
                actionText = "Enregistrer",
                actionEnabled = noteText.isNotBlank() || audioPath != null
            )
        },
        containerColor = androidx.compose.ui.graphics.Color.Transparent,
        content = { paddingValues ->
            Column(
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
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Carte pour les métadonnées de la note
                KinosGlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        // Catégorie
                        Text(
                            text = "Catégorie",
                            fontSize = 13.sp,
                            color = Primary,
                            fontWeight = FontWeight.Medium
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // One button per enum value, labelled with the raw enum name. The
                            // selected one is tinted Primary.
                            NoteCategory.values().forEach { category ->
                                TextButton(onClick = { selectedCategory = category }) {
                                    Text(
                                        text = category.name,
                                        color = if (selectedCategory == category) Primary else MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                        }
                        
                        // Tags
                        Text(
                            text = "Tags",
                            fontSize = 13.sp,
                            color = Primary,
                            fontWeight = FontWeight.Medium
                        )
                        if (tags.isNotEmpty()) {
                            // The tags sit in a single non-wrapping row, so a long list runs past
                            // the card width.
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Clicking a tag removes it from the list. The list has no
                                // duplicates, because the add button rejects them.
                                tags.forEach { tag ->
                                    // Un clic sur un tag le retire
                                    TextButton(onClick = { tags = tags - tag }) {
                                        Text("#$tag")
                                    }
                                }
                            }
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(
                                value = newTag,
                                onValueChange = { newTag = it },
                                modifier = Modifier.weight(1f),
                                placeholder = { Text("Nouveau tag") },
                                singleLine = true
                            )
                            // Example: typing "  work " adds "work". If "work" is already present,
                            // nothing is added but the field is still cleared. The duplicate check
                            // is case-sensitive, so "Work" and "work" can both exist.
                            TextButton(
                                onClick = {
                                    val tag = newTag.trim()
                                    if (tag.isNotEmpty() && !tags.contains(tag)) {
                                        tags = tags + tag
                                    }
                                    newTag = ""
                                }
                            ) {
                                Text("Ajouter")
                            }
                        }
                        
                        // Projet associé
                        Text(
                            text = "Projet associé",
                            fontSize = 13.sp,
                            color = Primary,
                            fontWeight = FontWeight.Medium
                        )
                        Box {
                            // Shows the linked project name, or "Aucun projet" when there is none,
                            // and opens the menu on click.
                            TextButton(onClick = { showProjectDropdown = true }) {
                                Text(relatedProject ?: "Aucun projet")
                            }
                            DropdownMenu(
                                expanded = showProjectDropdown,
                                onDismissRequest = { showProjectDropdown = false }
                            ) {
                                // The first entry unlinks the note. It is always present, even
                                // when no projects were loaded.
                                DropdownMenuItem(
                                    text = { Text("Aucun projet") },
                                    onClick = {
                                        relatedProject = null
                                        showProjectDropdown = false
                                    }
                                )
                                // Only names loaded at startup are offered, so projects created
                                // while the screen is open do not appear.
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
                )
                
                // Zone de texte principale
                KinosGlassCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    content = {
                        OutlinedTextField(
                            value = noteText,
                            onValueChange = { noteText = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text("Contenu de la note") }
                        )
                    }
                )
                
                // Audio existant s'il y en a un
                if (audioPath != null) {
                    // Drawn only while audio is attached. The recorder card below is hidden in
                    // that case.
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Enregistrement audio",
                                fontSize = 13.sp,
                                color = Primary,
                                fontWeight = FontWeight.Medium
                            )
                            
                            Row {
                                // Clears the audio and its transcription in state only. The note
                                // itself changes when Save is pressed.
                                TextButton(
                                    onClick = {
                                        // Supprimer l'enregistrement audio
                                        audioPath = null
                                        existingTranscription = null
                                    }
                                ) {
                                    Text("Supprimer l'audio", color = androidx.compose.ui.graphics.Color.Red)
                                }
                                
                                // Does the same thing as the text button next to it.
                                IconButton(
                                    onClick = {
                                        audioPath = null
                                        existingTranscription = null
                                    },
                                    modifier = Modifier.size(32.dp)
                                ) {
                                    Icon(
                                        Icons.Default.Delete, 
                                        contentDescription = "Supprimer",
                                        tint = androidx.compose.ui.graphics.Color.Red
                                    )
                                }
                            }
                        }
                        
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        // audioPath is a delegated property, so Kotlin cannot smart-cast it after
                        // the null check and !! is needed. The check above guarantees it is
                        // non-null here.
                        NotesAudioPlayer(audioPath!!, existingTranscription)
                    }
                }
                
                // Interface d'enregistrement
                if (hasAudioPermission && audioPath == null) { // Masquer l'enregistrement si audio existant
                    // The permission is read from the context on each recomposition, and this
                    // screen never requests it. Without it, or while audio is attached, no
                    // recording control is shown, so existing audio has to be removed before a new
                    // take.
                    KinosGlassCard(
                        modifier = Modifier.fillMaxWidth(),
                        isHighlighted = isRecording,
                        glowColor = if (isRecording) GlowError else GlowPrimary,
                        content = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = if (isRecording) "Enregistrement en cours : ${recordingDuration}s" else "Enregistrement audio",
                                    fontSize = 13.sp,
                                    color = Primary,
                                    fontWeight = FontWeight.Medium
                                )
                                // One button toggles between stopping and starting, chosen by
                                // isRecording.
                                TextButton(
                                    onClick = {
                                        if (isRecording) {
                                            // Arrêter l'enregistrement et rattacher le fichier à la note
                                            try {
                                                // If stop() throws, recordingPath is cleared, so
                                                // audioPath below becomes null and no file is
                                                // attached.
                                                mediaRecorder?.stop()
                                            } catch (e: Exception) {
                                                // Pas d'audio valide : le fichier n'est pas rattaché
                                                recordingPath = null
                                            }
                                            // The recorder is released on both outcomes and
                                            // dropped from state, so it is never reused.
                                            mediaRecorder?.release()
                                            mediaRecorder = null
                                            isRecording = false
                                            audioPath = recordingPath
                                            // A new take has no transcription, so the old one is
                                            // dropped along with any earlier audio.
                                            existingTranscription = null
                                        } else {
                                            // Démarrer un nouvel enregistrement
                                            var newRecorder: MediaRecorder? = null
                                            try {
                                                // A fresh path is created for each take, and it is
                                                // stored in recordingPath only after start()
                                                // succeeds.
                                                val path = notesDataManager.createAudioFilePath()
                                                val recorder = MediaRecorder().also { newRecorder = it }.apply {
                                                    // MediaRecorder requires this order: audio source,
                                                    // output format, encoder, output file, then
                                                    // prepare() and start().
                                                    setAudioSource(MediaRecorder.AudioSource.MIC)
                                                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                                                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                                                    setOutputFile(path)
                                                    prepare()
                                                    start()
                                                }
                                                recordingPath = path
                                                mediaRecorder = recorder
                                                // State is set only after start() succeeds. Setting
                                                // it turns the button into "Arrêter" and starts the
                                                // timer effect.
                                                isRecording = true
                                            } catch (e: Exception) {
                                                // A failed start leaves nothing attached and nothing
                                                // recording. The failure is not shown to the user.
                                                newRecorder?.release()
                                                mediaRecorder = null
                                                isRecording = false
                                            }
                                        }
                                    }
                                ) {
                                    // Label follows isRecording, the same flag that drives the
                                    // card's highlight and glow colour.
                                    Text(if (isRecording) "Arrêter" else "Enregistrer")
                                }
                            }
                        }
                    )
                }
                
                // Espace supplémentaire en bas de page
                Spacer(modifier = Modifier.height(80.dp))
            }
        }
    )
    
    // Confirmation de sauvegarde
    if (showSaveConfirmation) {
        // Enters composition when the flag turns true and hides the card 2 s later. If the screen
        // pops first, the effect is cancelled with it.
        LaunchedEffect(Unit) {
            delay(2000)
            showSaveConfirmation = false
        }
        
        // Declared after the Scaffold, so it draws on top of the form, anchored 100 dp above the
        // bottom edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Uses the success glow, unlike the recorder card, which glows with the error colour
            // while recording.
            KinosGlassCard(
                isHighlighted = true,
                glowColor = GlowSuccess,
                content = {
                    Text(
                        text = "Note mise à jour avec succès",
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            )
        }
    }
}

package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.NotesByCreatedAtDescending
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosListHeader
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import kotlinx.coroutines.launch
import java.time.format.DateTimeFormatter

/** Liste des notes, la plus récente en tête ; un appui ouvre la note, + en crée une. */
@Composable
fun NotesListScreen(navController: NavController) {
    val context = LocalContext.current
    val notesDataManager = remember { NotesDataManager(context) }
    val notes by notesDataManager.notesFlow.collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    val dateFormat = remember { DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm") }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            KinosListHeader(
                title = "Notes",
                actionIcon = Icons.Default.Add,
                onActionClick = { navController.navigate("notes_create") },
                actionContentDescription = "Nouvelle Note"
            )
        }
        items(notes.sortedWith(NotesByCreatedAtDescending()), key = { it.id }) { note ->
            KinosGlassCard(
                modifier = Modifier.fillMaxWidth(),
                onClick = { navController.navigate("note_edit/${note.id}") }
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "${note.category.name} · ${note.createdAt.format(dateFormat)}",
                        color = Primary,
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1f)
                    )
                    if (note.audioPath != null) Icon(Icons.Default.Mic, contentDescription = null, tint = OnSurfaceVariant)
                    IconButton(onClick = { scope.launch { notesDataManager.deleteNote(note.id) } }) {
                        Icon(Icons.Default.Delete, contentDescription = "Supprimer", tint = ErrorDark)
                    }
                }
                Text(
                    note.content.ifBlank { note.audioTranscription ?: "" },
                    color = OnBackgroundDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis
                )
                if (note.tags.isNotEmpty()) {
                    Text(note.tags.joinToString(" ") { "#$it" }, color = OnSurfaceVariant, fontSize = 12.sp)
                }
            }
        }
    }
}

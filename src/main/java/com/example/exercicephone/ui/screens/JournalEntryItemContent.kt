/*
 * Renders the audio part of a journal entry inside a lazy list item: with microphone permission it
 * shows a player for each saved recording, an "add recording" row and a recorder, and without it a
 * permission notice. Every piece of state is a MutableState owned by the caller, so writes here
 * reach the caller on the next recomposition. Deleting or finishing a recording updates
 * audioPaths, hasAudioRecording and showAudioPlayer together so they stay consistent. isRecording
 * decides whether the add row or the recorder is shown.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.components.AudioRecorderWithVisualization
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import com.example.exercicephone.viewmodel.HealthViewModel
import java.io.File

/**
 * Stateless over its inputs: it reads and writes only the passed-in holders and the view model.
 * The caller must keep hasAudioRecording and showAudioPlayer in step with audioPaths, because this
 * code recomputes them only when a recording is deleted or added.
 */
@Composable
internal fun LazyItemScope.JournalEntryItemContent(
    hasAudioPermission: Boolean,
    viewModel: HealthViewModel,
    audioPaths: MutableState<List<String>>,
    hasAudioRecording: MutableState<Boolean>,
    showAudioPlayer: MutableState<Boolean>,
    isRecording: MutableState<Boolean>,
    showPermissionDialog: MutableState<Boolean>
) {
    // hasAudioPermission is only read here and never changed, so the permission card stays until
    // the caller passes true.
    if (hasAudioPermission) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A path whose file is missing on disk gets no player but stays in audioPaths. It
            // still counts as non-empty for the checks below.
            audioPaths.value.forEach { audioPath ->
                if (File(audioPath).exists()) {
                    // onDelete stops playback before deleting the file, then removes the path from
                    // the list. filterNot drops every copy of that path if it was added twice. For
                    // example, [a, b] minus a leaves [b], so hasAudioRecording stays true;
                    // deleting b then leaves [], which sets it to false and hides the player.
                    AudioPlayerComponent(
                        audioPath = audioPath,
                        audioDataManager = viewModel.getJournalDataManager(),
                        onDelete = {
                            viewModel.stopAudioPlayback()
                            viewModel.deleteAudioFile(audioPath)
                            val updatedPaths = audioPaths.value.filterNot { it == audioPath }
                            audioPaths.value = updatedPaths
                            hasAudioRecording.value = updatedPaths.isNotEmpty()
                            if (updatedPaths.isEmpty()) {
                                // showAudioPlayer is only ever cleared here; it is set back to
                                // true only when a new recording finishes.
                                showAudioPlayer.value = false
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // This condition is the exact negation of the recorder's condition below, so exactly
            // one of the add row and the recorder is on screen at any time.
            if (audioPaths.value.isNotEmpty() && !isRecording.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .background(
                            color = SurfaceVariantDark,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .clickable {
                            // Tapping anywhere in the row starts recording mode, which on
                            // recomposition hides this row and shows the recorder.
                            isRecording.value = true
                        }
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Ajouter",
                            modifier = Modifier.size(18.dp),
                            tint = Color.Gray
                        )
                        Text(
                            text = "Ajouter un enregistrement",
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                    }

                    // The mic badge is decoration only; the click target is the whole enclosing
                    // row.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(
                                color = Primary.copy(alpha = 0.2f), // Fond primaire avec transparence
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Mic,
                            contentDescription = "Enregistrer",
                            modifier = Modifier.size(18.dp),
                            tint = Primary
                        )
                    }
                }
            }

            // With an empty list the recorder shows without any tap, so the first recording needs
            // no extra step.
            if (isRecording.value || audioPaths.value.isEmpty()) {
                // A null recordedPath leaves the list untouched, but isRecording is reset either
                // way. If the list was already empty, the recorder therefore stays visible.
                AudioRecorderWithVisualization(
                    audioDataManager = viewModel.getJournalDataManager(),
                    onRecordingFinished = { recordedPath ->
                        if (recordedPath != null) {
                            // The new path is appended after the existing ones, so players are
                            // listed in recording order.
                            val updatedPaths = audioPaths.value + recordedPath
                            audioPaths.value = updatedPaths
                            hasAudioRecording.value = true
                            showAudioPlayer.value = true
                        }
                        isRecording.value = false
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    } else {
        // The error colour at 0.3 alpha gives the card a tinted background without hiding the
        // text.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.3f)
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.MicOff,
                    contentDescription = "Permission requise",
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.error
                )
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) takes the width left after the icon and spacer, which pushes the
                // button to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Permission d'enregistrement requise",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.error
                    )
                    Text(
                        text = "Activez l'accès au micro dans les paramètres",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Despite the close icon, tapping only sets showPermissionDialog to true; the card
                // itself stays while permission is missing.
                IconButton(
                    onClick = { showPermissionDialog.value = true }
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Fermer",
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    }
}

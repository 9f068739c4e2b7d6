/*
 * Draws the note editor's record toggle: a full-width clickable row whose icon, tint, label and
 * timer come from shared `MutableState` holders passed into the constructor. Reading
 * `isRecording.value` and `recordingDuration.value` during composition makes the row recompose
 * whenever those holders change elsewhere. Every click goes to one `StartRecordingAction`, built
 * from the same holders the row reads, whatever the current recording state; only the visuals
 * differ between the two states.
 */
package com.example.exercicephone.ui.screens

import android.media.MediaRecorder
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import kotlinx.coroutines.CoroutineScope

// AUDIO RECORD SECTION
internal class NoteEditRecordButtonContent(
    private val scope: CoroutineScope,
    private val notesDataManager: NotesDataManager,
    private val isRecording: MutableState<Boolean>,
    private val mediaRecorder: MutableState<MediaRecorder?>,
    private val recordingPath: MutableState<String?>,
    private val audioPath: MutableState<String?>,
    private val existingTranscription: MutableState<String?>,
    private val recordingDuration: MutableState<Int>,
) {
    /**
     * The `invoke` operator lets a caller use an instance as if it were a composable function,
     * while the constructor fixes the state holders once.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // `clickable` comes before `padding`, so the touch area also covers the 16dp padding. A
        // new `StartRecordingAction` is built on each recomposition and receives every holder
        // except `recordingDuration`.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick =
                            StartRecordingAction(
                                scope = scope,
                                notesDataManager = notesDataManager,
                                isRecording = isRecording,
                                mediaRecorder = mediaRecorder,
                                recordingPath = recordingPath,
                                audioPath = audioPath,
                                existingTranscription = existingTranscription,
                            ),
                    ).padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon and tint switch together on `isRecording`: Stop in `ErrorDark` while recording,
            // otherwise Mic in `Primary`.
            Icon(
                imageVector =
                    if (isRecording.value) {
                        Icons.Filled.Stop
                    } else {
                        Icons.Filled.Mic
                    },
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isRecording.value) ErrorDark else Primary,
            )
            // Keeps a fixed 12dp gap between the icon and the text column.
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The French label flips with `isRecording`, offering to stop an active recording
                // or start a new one.
                Text(
                    text =
                        if (isRecording.value) {
                            "Arrêter l'enregistrement"
                        } else {
                            "Enregistrer un nouvel audio"
                        },
                    fontWeight = FontWeight.Medium,
                )
                // The elapsed-time line is shown only while recording, so the idle row has a
                // single line of text.
                if (isRecording.value) {
                    // `recordingDuration` holds seconds, split into minutes and zero-padded
                    // seconds. For example, 75 gives 75 / 60 = 1 and 75 % 60 = 15, shown as
                    // "1:15", and 65 shows as "1:05". Minutes are not padded, so 600 shows as
                    // "10:00".
                    Text(
                        text =
                            "${recordingDuration.value / 60}:${
                                String.format(
                                    "%02d",
                                    recordingDuration.value % 60,
                                )
                            }",
                        color = OnSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

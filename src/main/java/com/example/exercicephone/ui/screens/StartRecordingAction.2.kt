package com.example.exercicephone.ui.screens

import android.media.MediaRecorder

import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.NotesDataManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartRecordingAction(
    private val scope: CoroutineScope,
    private val notesDataManager: NotesDataManager,
    private val isRecording: MutableState<Boolean>,
    private val mediaRecorder: MutableState<MediaRecorder?>,
    private val recordingPath: MutableState<String?>,
    private val audioPath: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // One action toggles: it stops when recording, otherwise starts a new recording.
        if (isRecording.value) {
            // Arrêter l'enregistrement
            scope.launch {
                stopRecording(mediaRecorder, isRecording, recordingPath, audioPath)
            }
        } else {
            // Commencer l'enregistrement - SIMPLE et DIRECT
            try {
                // Nettoyer si existe déjà
                mediaRecorder.value?.release()
                mediaRecorder.value = null

                // Créer le fichier
                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                val currentDate = dateFormat.format(Date())
                // Keeps the last six digits of the epoch millis, e.g. ...1234567890 gives 567890,
                // so the file is note_<yyyyMMdd>_567890.m4a.
                val timestamp = System.currentTimeMillis().toString().takeLast(6)
                val audioFile = File(
                    notesDataManager.getAudioDirectory(),
                    "note_${currentDate}_$timestamp.m4a"
                )
                // The path is published before the recorder exists and is cleared again if
                // creation or start fails.
                recordingPath.value = audioFile.absolutePath

                android.util.Log.d("NotesScreen", "Creating new MediaRecorder for: ${recordingPath.value}")

                // Créer NOUVEAU MediaRecorder (pas recyclé)
                val newRecorder = MediaRecorder()
                newRecorder.apply {
                    // MediaRecorder requires this order: source, output format, encoder, then
                    // output file, all before prepare().
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setAudioSamplingRate(44100)
                    setAudioEncodingBitRate(128000)
                    setAudioChannels(1)
                    setOutputFile(audioFile.absolutePath)

                    try {
                        prepare()
                        start()
                        // isRecording turns true only after start() returns without throwing.
                        isRecording.value = true
                        android.util.Log.d("NotesScreen", "Recording started successfully")
                    } catch (e: Exception) {
                        android.util.Log.e("NotesScreen", "MediaRecorder prepare/start failed", e)
                        release()
                        mediaRecorder.value = null
                        recordingPath.value = null
                    }
                }

                mediaRecorder.value = newRecorder

            } catch (e: Exception) {
                android.util.Log.e("NotesScreen", "Error creating MediaRecorder", e)
                mediaRecorder.value = null
                recordingPath.value = null
            }
        }
    }
}

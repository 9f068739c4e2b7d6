/*
 * Toggles microphone recording for a note: one call starts a MediaRecorder writing AAC audio in an
 * MPEG-4 file to the notes audio directory, and the next call stops it in a coroutine. All state
 * lives in MutableState holders shared with the screen, and isRecording picks which branch runs.
 * recordingPath tracks the file being written, while audioPath is set only once a stopped file
 * proves non-empty. Every failure releases the recorder and clears recordingPath, so the next call
 * starts fresh.
 */
package com.example.exercicephone.ui.screens

import android.media.MediaRecorder
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.NotesDataManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartRecordingAction(
    private val scope: CoroutineScope,
    private val notesDataManager: NotesDataManager,
    private val isRecording: MutableState<Boolean>,
    private val mediaRecorder: MutableState<MediaRecorder?>,
    private val recordingPath: MutableState<String?>,
    private val audioPath: MutableState<String?>,
    private val existingTranscription: MutableState<String?>
) : () -> Unit {
    override operator fun invoke() {
        if (!isRecording.value) {
            // Start recording
            try {
                // Any recorder still held is released first, so its native resources are freed
                // before a new one replaces it.
                mediaRecorder.value?.release()
                mediaRecorder.value = null

                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                val dateStr = dateFormat.format(Date())
                // Keeps the last six digits of the epoch millis, e.g. 1700000123456 gives 123456,
                // so two starts on the same day share a name only when their times differ by a
                // multiple of 1,000,000 ms.
                val uniqueId = System.currentTimeMillis().toString().takeLast(6)

                val audioFile = File(
                    notesDataManager.getAudioDirectory(),
                    "note_${dateStr}_${uniqueId}.m4a"
                )

                recordingPath.value = audioFile.absolutePath

                Log.d("NoteEditScreen", "Creating new MediaRecorder for: ${recordingPath.value}")

                mediaRecorder.value = MediaRecorder()
                mediaRecorder.value?.apply {
                    // MediaRecorder requires the source, then the output format, then the encoder,
                    // all before prepare; these calls follow that order.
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
                        // This is set only after start succeeds, so a failed start leaves the next
                        // call in the start branch.
                        isRecording.value = true
                        Log.d("NoteEditScreen", "Recording started successfully")
                    } catch (e: Exception) {
                        Log.e("NoteEditScreen", "MediaRecorder prepare/start failed", e)
                        release()
                        mediaRecorder.value = null
                        recordingPath.value = null
                    }
                }

            } catch (e: Exception) {
                Log.e("NoteEditScreen", "Error creating MediaRecorder", e)
                mediaRecorder.value?.release()
                mediaRecorder.value = null
                recordingPath.value = null
            }

        } else {
            // Stop recording
            scope.launch {
                try {
                    mediaRecorder.value?.apply {
                        stop()
                        release()
                    }
                    mediaRecorder.value = null
                    isRecording.value = false

                    // The pause runs inside the coroutine, so the caller is not blocked while
                    // waiting before the file check.
                    delay(500)

                    recordingPath.value?.let { path ->
                        val file = File(path)
                        // A missing or zero-byte file is not attached: audioPath keeps its
                        // previous value, and only recordingPath is cleared.
                        if (file.exists() && file.length() > 0) {
                            audioPath.value = path
                            existingTranscription.value = null
                            Log.d("NoteEditScreen", "Audio file ready: ${file.length()} bytes")
                        } else {
                            Log.e("NoteEditScreen", "Audio file not ready or empty")
                            recordingPath.value = null
                        }
                    }
                } catch (e: Exception) {
                    // stop() throws if no audio data was captured, for example when stopped right
                    // after start; the recorder is still released and the state returns to not
                    // recording.
                    Log.e("NoteEditScreen", "Error stopping recording", e)
                    mediaRecorder.value?.release()
                    mediaRecorder.value = null
                    isRecording.value = false
                    recordingPath.value = null
                }
            }
        }
    }
}

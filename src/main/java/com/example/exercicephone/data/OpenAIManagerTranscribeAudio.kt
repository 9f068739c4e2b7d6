/*
 * Posts an audio file as a multipart form to the configured base URL plus /audio/transcriptions
 * and returns the text field of the JSON response. The API key and base URL come from
 * prefsManager, and the request goes through the manager's client. Everything runs on the IO
 * dispatcher because execute() blocks the calling thread. Every path that does not return the
 * parsed text falls through to the closing empty string.
 */
package com.example.exercicephone.data

import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

// Sends the audio file to the Whisper API; returns an empty string when no key is set or the call fails.
suspend fun OpenAIManager.transcribeAudio(audioFile: File): String = withContext(Dispatchers.IO) {
    Log.d("OpenAIManager", "transcribeAudio called with file: ${audioFile.absolutePath}")
    Log.d("OpenAIManager", "File exists: ${audioFile.exists()}, size: ${audioFile.length()} bytes")
    val apiKey = prefsManager.getOpenAIApiKey()
    Log.d("OpenAIManager", "API Key available: ${!apiKey.isNullOrBlank()}")
    // A key made only of whitespace also counts as missing, so no request is built.
    if (apiKey.isNullOrBlank()) {
        Log.e("OpenAIManager", "No API key found for transcription")
        return@withContext ""
    }
    try {
        Log.d("OpenAIManager", "Starting Whisper API call...")
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("model", "whisper-1")
            .addFormDataPart("file", audioFile.name, audioFile.asRequestBody("audio/m4a".toMediaType()))
            .build()
        val request = Request.Builder()
            .url("${prefsManager.getOpenAIBaseUrl()}/audio/transcriptions")
            .addHeader("Authorization", "Bearer $apiKey")
            .post(requestBody)
            .build()
        Log.d("OpenAIManager", "Sending request to Whisper API...")
        val response = client.newCall(request).execute()
        Log.d("OpenAIManager", "Response code: ${response.code}")
        if (response.isSuccessful) {
            val responseBody = response.body?.string()
            Log.d("OpenAIManager", "Response body: ${responseBody?.take(200)}")
            // A null body parses as {} and yields empty text, while malformed JSON throws and is
            // caught below.
            val json = JSONObject(responseBody ?: "{}")
            val text = json.optString("text", "")
            Log.d("OpenAIManager", "Transcription result: '$text'")
            return@withContext text
        } else {
            // Non-2xx responses are only logged, and control continues to the final empty string.
            val errorBody = response.body?.string()
            Log.e("OpenAIManager", "Whisper API Error: ${response.code}")
            Log.e("OpenAIManager", "Error body: $errorBody")
        }
    } catch (e: Exception) {
        Log.e("OpenAIManager", "Transcription exception", e)
    }
    ""
}

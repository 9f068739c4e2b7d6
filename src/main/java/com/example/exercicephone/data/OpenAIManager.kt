package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import com.example.exercicephone.data.models.NoteCategory
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Appels à l'API OpenAI (chat, transcription, synthèse vocale) avec la clé, le modèle et l'adresse
 * de base enregistrés dans AppPreferencesManager.
 */
class OpenAIManager(internal val context: Context) {

    internal val prefsManager = AppPreferencesManager(context)
    internal val personalityManager = AIPersonalityManager(context)
    internal val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** A non-2xx answer; its message is the text that callers show ("Erreur API ..."). */
    private class ApiError(code: Int, body: String?) : IOException("Erreur API ($code): ${body?.take(300)}")

    fun hasApiKey(): Boolean = !prefsManager.getOpenAIApiKey().isNullOrBlank()

    private fun apiKey(): String = prefsManager.getOpenAIApiKey()?.takeIf { it.isNotBlank() }
        ?: throw IllegalStateException("Clé API OpenAI non configurée")

    private fun jsonRequest(path: String, body: JSONObject): Request = Request.Builder()
        .url("${prefsManager.getOpenAIBaseUrl()}/$path")
        .addHeader("Authorization", "Bearer ${apiKey()}")
        .post(body.toString().toRequestBody("application/json".toMediaType()))
        .build()

    internal fun message(role: String, content: String): JSONObject =
        JSONObject().put("role", role).put("content", content)

    /** Sends the messages to chat/completions and returns the first choice's text. */
    internal suspend fun chatCompletion(
        messages: JSONArray,
        model: String = prefsManager.getOpenAIModel(),
        maxTokens: Int? = null
    ): String = withContext(Dispatchers.IO) {
        val body = JSONObject().put("model", model).put("messages", messages)
        if (maxTokens != null) body.put("max_tokens", maxTokens)
        client.newCall(jsonRequest("chat/completions", body)).execute().use { response ->
            val text = response.body?.string()
            if (!response.isSuccessful) throw ApiError(response.code, text)
            JSONObject(text ?: "{}").getJSONArray("choices").getJSONObject(0)
                .getJSONObject("message").optString("content", "").trim()
        }
    }

    /** An API refusal comes back as its "Erreur API" text; a missing key or no network throws. */
    private suspend fun chatOrError(messages: JSONArray, model: String = prefsManager.getOpenAIModel()): String =
        try {
            chatCompletion(messages, model)
        } catch (e: ApiError) {
            Log.e(TAG, e.message ?: "API error")
            e.message ?: "Erreur API"
        }

    suspend fun sendChatMessage(prompt: String): String =
        chatOrError(JSONArray().put(message("user", prompt)))

    suspend fun sendChatMessage(systemPrompt: String, userMessage: String, model: String): String =
        chatOrError(JSONArray().put(message("system", systemPrompt)).put(message("user", userMessage)), model)

    /** The category that the model names for the note, or null without a key or on failure. */
    suspend fun classifyNote(content: String): NoteCategory? {
        if (!hasApiKey()) return null
        return try {
            val names = NoteCategory.values().joinToString(", ") { it.name }
            val reply = chatCompletion(
                JSONArray().put(message("user", "Classe cette note dans une de ces catégories : $names. " +
                    "Réponds uniquement par le nom de la catégorie.\nNote : $content"))
            )
            val words = reply.uppercase().split(Regex("[^A-Z]+"))
            NoteCategory.values().firstOrNull { it.name in words }
        } catch (e: Exception) {
            Log.e(TAG, "Note classification failed", e)
            null
        }
    }

    /** The transcription of the audio file at this path, or null when it fails or comes back empty. */
    suspend fun transcribeAudio(audioPath: String): String? = transcribeAudio(File(audioPath)).ifBlank { null }

    /** Speech for the text in the given voice and speed; throws when the API refuses. */
    suspend fun textToSpeech(
        text: String,
        voice: String,
        ttsSpeed: Float = prefsManager.getTTSSpeed()
    ): ByteArray = withContext(Dispatchers.IO) {
        val body = JSONObject().put("model", "tts-1").put("input", text)
            .put("voice", voice).put("speed", ttsSpeed.toDouble())
        client.newCall(jsonRequest("audio/speech", body)).execute().use { response ->
            if (!response.isSuccessful) throw ApiError(response.code, response.body?.string())
            response.body?.bytes() ?: ByteArray(0)
        }
    }

    /** Speech with the voice and speed of the settings, or null on any failure. */
    suspend fun textToSpeech(text: String): ByteArray? = try {
        textToSpeech(text, prefsManager.getOpenAIVoice())
    } catch (e: Exception) {
        Log.e(TAG, "Text to speech failed", e)
        null
    }

    companion object {
        private const val TAG = "OpenAIManager"
    }
}

/*
 * Turns text into an embedding vector by posting it to the embeddings endpoint at the base URL
 * kept in AppPreferencesManager, and ranks stored vectors against a query by cosine similarity.
 * generateJournalEmbedding sends an entry's full text through generateOpenAIEmbedding, and
 * findMostSimilar scores every candidate with cosineSimilarity before keeping the best topK. The
 * key and base URL are read from preferences on every call, so values saved after construction are
 * used without making a new manager.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import com.example.exercicephone.data.models.JournalEntry
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Vecteurs d'embedding des notes et du journal (API OpenAI embeddings) et leur comparaison par
 * similarité cosinus.
 */
class EmbeddingManager(context: Context) {

    private val prefsManager = AppPreferencesManager(context)
    /**
     * One client serves every request, with OkHttp's default timeouts rather than the longer ones
     * that OpenAIManager sets.
     */
    private val client = OkHttpClient()

    fun hasApiKey(): Boolean = !prefsManager.getOpenAIApiKey().isNullOrBlank()

    /** The text's embedding, or null without a key, for blank text or when the call fails. */
    suspend fun generateOpenAIEmbedding(text: String): List<Float>? = withContext(Dispatchers.IO) {
        val apiKey = prefsManager.getOpenAIApiKey()
        // Returns before any network call, so a missing key or blank text costs no request.
        if (apiKey.isNullOrBlank() || text.isBlank()) return@withContext null
        try {
            val body = JSONObject().put("model", MODEL).put("input", text)
            val request = Request.Builder()
                .url("${prefsManager.getOpenAIBaseUrl()}/embeddings")
                .addHeader("Authorization", "Bearer $apiKey")
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            // use closes the response on every path, including the early null return for an error
            // status.
            client.newCall(request).execute().use { response ->
                val responseBody = response.body?.string()
                if (!response.isSuccessful) {
                    Log.e(TAG, "Embedding API error ${response.code}: $responseBody")
                    return@withContext null
                }
                // A missing body parses as an empty object, so getJSONArray throws a JSONException
                // that the catch below turns into null; only the first item of data is read
                // because a single input string is sent.
                val vector = JSONObject(responseBody ?: "{}").getJSONArray("data")
                    .getJSONObject(0).getJSONArray("embedding")
                List(vector.length()) { vector.getDouble(it).toFloat() }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Embedding failed", e)
            null
        }
    }

    /** The embedding of the entry's whole text: note, transcription, emotions and tags. */
    suspend fun generateJournalEmbedding(entry: JournalEntry): List<Float>? =
        generateOpenAIEmbedding(entry.getFullText())

    /**
     * The topK candidates closest to the query by cosine similarity, best first, as
     * (candidate id, score) pairs.
     */
    fun findMostSimilar(
        queryEmbedding: List<Float>,
        candidates: List<Pair<Int, List<Float>>>,
        topK: Int
    ): List<Pair<Int, Float>> = candidates
        .map { (id, embedding) -> id to cosineSimilarity(queryEmbedding, embedding) }
        .sortedByDescending { it.second }
        .take(topK)

    /**
     * Gives 0 for vectors of different lengths, for empty vectors and for a zero vector instead of
     * dividing by zero. Otherwise it gives dot / (|a|·|b|), between -1 and 1. For example, a=[1,0]
     * and b=[1,1] give dot 1 and norms 1 and √2, so the result is about 0.707.
     */
    private fun cosineSimilarity(a: List<Float>, b: List<Float>): Float {
        if (a.size != b.size || a.isEmpty()) return 0f
        var dot = 0.0
        var normA = 0.0
        var normB = 0.0
        for (i in a.indices) {
            // Each product is computed as a Float and is added into a Double sum.
            dot += a[i] * b[i]
            normA += a[i] * a[i]
            normB += b[i] * b[i]
        }
        return if (normA == 0.0 || normB == 0.0) 0f else (dot / (sqrt(normA) * sqrt(normB))).toFloat()
    }

    companion object {
        private const val TAG = "EmbeddingManager"
        private const val MODEL = "text-embedding-3-small"
    }
}

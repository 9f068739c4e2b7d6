package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.Note
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Manages semantic context retrieval from journal entries and notes
 * Uses embeddings to find most relevant content for a given prompt
 */
class SemanticContextManager(private val context: Context) {
    
    companion object {
        private const val TAG = "SemanticContextManager"
        /**
         * Compared with >=, so a score of exactly 0.5 is kept.
         */
        private const val MIN_SIMILARITY_SCORE = 0.5f // Minimum similarity to include in context
        private const val DEFAULT_TOP_K = 5 // Default number of results to return
    }
    
    private val journalManager = JournalDataManager(context)
    private val notesManager = NotesDataManager(context)
    private val embeddingManager = EmbeddingManager(context)
    
    /**
     * Represents a journal entry with its similarity score
     */
    data class JournalContextItem(
        val entry: JournalEntry,
        val similarityScore: Float
    )
    
    /**
     * Represents a note with its similarity score
     */
    data class NoteContextItem(
        val note: Note,
        val similarityScore: Float
    )
    
    /**
     * Complete semantic context for AI prompt
     */
    data class SemanticContext(
        val relevantJournalEntries: List<JournalContextItem>,
        val relevantNotes: List<NoteContextItem>,
        val summary: String
    )
    
    /**
     * Get semantically relevant context for a query
     * 
     * @param query The search query or user question
     * @param topK Number of top results to return per type (default: 5)
     * @param includeJournal Whether to include journal entries
     * @param includeNotes Whether to include notes
     * @return SemanticContext with relevant items and formatted summary
     */
    suspend fun getSemanticContext(
        query: String,
        topK: Int = DEFAULT_TOP_K,
        includeJournal: Boolean = true,
        includeNotes: Boolean = true
    ): SemanticContext = withContext(Dispatchers.IO) {
        
        // Without a key no embedding call is made, and both lists are empty with a dedicated
        // summary message.
        if (!embeddingManager.hasApiKey()) {
            Log.w(TAG, "No API key for embeddings, returning empty context")
            return@withContext SemanticContext(
                relevantJournalEntries = emptyList(),
                relevantNotes = emptyList(),
                summary = "Aucun contexte disponible (clé API manquante)"
            )
        }
        
        // Generate embedding for the query
        val queryEmbedding = embeddingManager.generateOpenAIEmbedding(query)
        
        // A null embedding yields the same empty shape but a different summary, letting callers
        // tell the two cases apart only by text.
        if (queryEmbedding == null) {
            Log.e(TAG, "Failed to generate query embedding")
            return@withContext SemanticContext(
                relevantJournalEntries = emptyList(),
                relevantNotes = emptyList(),
                summary = "Erreur lors de la génération du contexte"
            )
        }
        
        // Get relevant journal entries
        val relevantJournal = if (includeJournal) {
            // topK applies per type, so a full context holds at most 2 × topK items.
            getRelevantJournalEntries(queryEmbedding, topK)
        } else {
            emptyList()
        }
        
        // Get relevant notes
        val relevantNotes = if (includeNotes) {
            getRelevantNotes(queryEmbedding, topK)
        } else {
            emptyList()
        }
        
        // Create summary
        val summary = buildContextSummary(relevantJournal, relevantNotes, query)
        
        SemanticContext(
            relevantJournalEntries = relevantJournal,
            relevantNotes = relevantNotes,
            summary = summary
        )
    }
    
    /**
     * Get relevant journal entries based on semantic similarity
     */
    private suspend fun getRelevantJournalEntries(
        queryEmbedding: List<Float>,
        topK: Int
    ): List<JournalContextItem> = withContext(Dispatchers.IO) {
        
        // Any failure while loading or ranking is logged and turned into an empty list, so the
        // summary reports no relevant content instead of propagating the error.
        try {
            // Get the last 100 journal entries and keep those with embeddings
            val allEntries = journalManager.getLastNJournalEntries(100)
            
            // Indices produced below refer to this filtered list, not to allEntries, so the filter
            // must run before mapIndexed; it is also what makes the !! on embedding non-null.
            val entriesWithEmbeddings = allEntries.filter { it.embedding != null }
            
            if (entriesWithEmbeddings.isEmpty()) {
                Log.d(TAG, "No journal entries with embeddings found")
                return@withContext emptyList()
            }
            
            // Find most similar entries
            val candidateEmbeddings = entriesWithEmbeddings.mapIndexed { index, entry ->
                index to entry.embedding!!
            }
            
            // Results come back as (candidate index, score) pairs. The threshold is applied after
            // the top-K cut, so fewer than topK items, or none, may remain.
            val mostSimilar = embeddingManager.findMostSimilar(
                queryEmbedding,
                candidateEmbeddings,
                topK
            )
            
            // Map to context items with scores (filter by minimum threshold)
            mostSimilar
                .filter { (_, score) -> score >= MIN_SIMILARITY_SCORE }
                .map { (index, score) ->
                    JournalContextItem(
                        entry = entriesWithEmbeddings[index],
                        similarityScore = score
                    )
                }
                .also { items ->
                    Log.d(TAG, "Found ${items.size} relevant journal entries")
                }
                
        } catch (e: Exception) {
            Log.e(TAG, "Error getting relevant journal entries", e)
            emptyList()
        }
    }
    
    /**
     * Get relevant notes based on semantic similarity
     */
    private suspend fun getRelevantNotes(
        queryEmbedding: List<Float>,
        topK: Int
    ): List<NoteContextItem> = withContext(Dispatchers.IO) {
        
        // Failures become an empty list here too, so a notes error does not discard journal
        // results.
        try {
            // Get all notes with embeddings
            val allNotes = notesManager.notesFlow.first()
            
            // Same ordering rule as for journal entries: indices from findMostSimilar point into
            // notesWithEmbeddings.
            val notesWithEmbeddings = allNotes.filter { it.embedding != null }
            
            if (notesWithEmbeddings.isEmpty()) {
                Log.d(TAG, "No notes with embeddings found")
                return@withContext emptyList()
            }
            
            // Find most similar notes
            val candidateEmbeddings = notesWithEmbeddings.mapIndexed { index, note ->
                index to note.embedding!!
            }
            
            val mostSimilar = embeddingManager.findMostSimilar(
                queryEmbedding,
                candidateEmbeddings,
                topK
            )
            
            // Map to context items with scores (filter by minimum threshold)
            mostSimilar
                .filter { (_, score) -> score >= MIN_SIMILARITY_SCORE }
                .map { (index, score) ->
                    NoteContextItem(
                        note = notesWithEmbeddings[index],
                        similarityScore = score
                    )
                }
                .also { items ->
                    Log.d(TAG, "Found ${items.size} relevant notes")
                }
                
        } catch (e: Exception) {
            Log.e(TAG, "Error getting relevant notes", e)
            emptyList()
        }
    }
    
    /**
     * Build a formatted summary of the context for the AI
     */
    private fun buildContextSummary(
        journalItems: List<JournalContextItem>,
        noteItems: List<NoteContextItem>,
        query: String
    ): String {
        val summary = StringBuilder()
        
        summary.append("📚 CONTEXTE SÉMANTIQUE pour: \"$query\"\n\n")
        
        // Add journal entries
        if (journalItems.isNotEmpty()) {
            summary.append("📖 ENTRÉES DE JOURNAL PERTINENTES (${journalItems.size}):\n")
            journalItems.forEachIndexed { index, item ->
                val scorePercent = "%.0f%%".format(item.similarityScore * 100)
                summary.append("\n${index + 1}. [${item.entry.date}] (Pertinence: $scorePercent)\n")
                summary.append("   Humeur: ${item.entry.moodLevel?.label ?: "N/A"}\n")
                if (item.entry.note.isNotBlank()) {
                    // Text is cut to 200 characters and "..." is added only when it was longer:
                    // 250 characters give 200 plus "...", exactly 200 gives no ellipsis.
                    val cleanNote = item.entry.note.take(200)
                    summary.append("   Note: $cleanNote${if (item.entry.note.length > 200) "..." else ""}\n")
                }
                if (!item.entry.audioTranscription.isNullOrBlank()) {
                    // Transcriptions use a shorter 150-character cut with the same ellipsis rule.
                    val transcription = item.entry.audioTranscription.take(150)
                    summary.append("   Transcription: $transcription${if (item.entry.audioTranscription.length > 150) "..." else ""}\n")
                }
            }
            summary.append("\n")
        }
        
        // Add notes
        if (noteItems.isNotEmpty()) {
            summary.append("📝 NOTES PERTINENTES (${noteItems.size}):\n")
            noteItems.forEachIndexed { index, item ->
                val scorePercent = "%.0f%%".format(item.similarityScore * 100)
                summary.append("\n${index + 1}. [${item.note.category.name}] (Pertinence: $scorePercent)\n")
                if (!item.note.relatedTo.isNullOrBlank()) {
                    summary.append("   Relatif à: ${item.note.relatedTo}\n")
                }
                val cleanContent = item.note.content.take(200)
                summary.append("   Contenu: $cleanContent${if (item.note.content.length > 200) "..." else ""}\n")
                if (item.note.tags.isNotEmpty()) {
                    summary.append("   Tags: ${item.note.tags.joinToString(", ")}\n")
                }
            }
            summary.append("\n")
        }
        
        // Also reached when both include flags are false or every score fell below the threshold.
        if (journalItems.isEmpty() && noteItems.isEmpty()) {
            summary.append("Aucun contenu pertinent trouvé.\n")
        }
        
        // The closing instruction to the model is appended in every case, including the empty one.
        summary.append("\n---\n")
        summary.append("Utilise ce contexte pour personnaliser tes réponses et établir des connexions avec l'historique de l'utilisateur.")
        
        return summary.toString()
    }
    
    /**
     * Get context for AI prompt using semantic retrieval
     * 
     * @param userQuery The user's question or request
     * @param topK Number of results per type
     * @return Formatted context string for AI prompt
     */
    suspend fun getContextForAIPrompt(
        userQuery: String,
        topK: Int = DEFAULT_TOP_K
    ): String {
        // Only the formatted summary is returned; the scored items are dropped.
        val context = getSemanticContext(
            query = userQuery,
            topK = topK
        )
        
        return context.summary
    }
    
    /**
     * Get context for journal analysis prompts
     * Retrieves most relevant journal entries for comparison
     */
    suspend fun getJournalContextForAI(
        userQuery: String,
        topK: Int = DEFAULT_TOP_K
    ): String {
        val context = getSemanticContext(
            query = userQuery,
            topK = topK,
            includeJournal = true,
            includeNotes = false
        )
        
        return context.summary
    }
    
    /**
     * Get context for note analysis prompts
     * Retrieves most relevant notes for comparison
     */
    suspend fun getNotesContextForAI(
        userQuery: String,
        topK: Int = DEFAULT_TOP_K
    ): String {
        val context = getSemanticContext(
            query = userQuery,
            topK = topK,
            includeJournal = false,
            includeNotes = true
        )
        
        return context.summary
    }
    
    /**
     * Find similar entries to a given journal entry
     */
    suspend fun findSimilarToJournal(
        entry: JournalEntry,
        topK: Int = DEFAULT_TOP_K
    ): SemanticContext {
        // Use entry text as query to find similar entries
        val queryText = entry.getFullText()
        
        // Searches both journals and notes. Nothing excludes the source entry itself, so it can
        // appear among its own results if it is stored with an embedding.
        return getSemanticContext(
            query = queryText,
            topK = topK
        )
    }
    
    /**
     * Find similar notes to a given note
     */
    suspend fun findSimilarToNote(
        note: Note,
        topK: Int = DEFAULT_TOP_K
    ): SemanticContext {
        // Use note text as query to find similar notes
        val queryText = note.getFullText()
        
        // As with journals, the source note is not filtered out and may rank first.
        return getSemanticContext(
            query = queryText,
            topK = topK
        )
    }
}

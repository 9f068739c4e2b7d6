/*
 * Turns a spoken command into an app action or a spoken reply. processVoiceCommand moves the work
 * to the IO dispatcher and hands the text to analyzeWithGPT. That method asks the chat model for a
 * JSON verdict whose prompt lists the stored routines, the time and the date. It then either
 * returns a confirmation request or sends the request to the launcher agent, the note handler or
 * the journal handler. If anything in that path throws, the same text goes through
 * fallbackToBasicProcessing instead: keyword matching first, a one-word model classification
 * second, then the same handlers. Every path ends in an OrchestratorResponse, and failures are
 * reported through success = false rather than thrown where a handler catches them.
 */
package com.example.exercicephone.assistant

import android.content.Context
import android.util.Log

import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.data.OpenAIManager
import com.example.exercicephone.data.sendChatMessageWithContext
import com.example.exercicephone.data.coach.CoachAgentManager
import com.example.exercicephone.data.coach.CoachContext
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.example.exercicephone.viewmodel.HealthViewModel

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Orchestrateur principal qui analyse les commandes vocales
 * et redirige vers le bon agent
 */
class VoiceAssistantOrchestrator(
    private val context: Context,
    private val viewModel: HealthViewModel
) {
    companion object {
        private const val TAG = "VoiceOrchestrator"
    }
    
    /**
     * Each orchestrator builds its own managers from the Context it receives, so they live as long
     * as this instance.
     */
    private val notesManager = NotesDataManager(context)
    private val journalManager = JournalDataManager(context)
    private val coachAgentManager = CoachAgentManager(viewModel, context)
    private val launcherAgent = LauncherAgent(viewModel, context)
    private val openAIManager = OpenAIManager(context)
    private val dataManager = DataManager(context)
    
    /**
     * Used only on the fallback path; the model-driven path works with the string intents named in
     * the prompt instead.
     */
    enum class VoiceIntent {
        NOTE,          // Créer une note
        JOURNAL,       // Entrée journal
        COACH,         // Question au coach
        LAUNCH,        // Lancer routine/focus/breathing
        UNKNOWN        // Non identifié
    }
    
    /**
     * action is a string tag read by the caller, such as NEEDS_CONFIRMATION, NOTE_CREATED,
     * JOURNAL_UPDATED, COACH_RESPONSE, CLARIFICATION, GENERAL_RESPONSE, a coach action type name,
     * or whatever the launcher agent sets. data carries the action_data JSON or a note id.
     */
    data class OrchestratorResponse(
        val success: Boolean,
        val message: String,
        val action: String? = null,
        val data: String? = null,
        val requiresNavigation: Boolean = false
    )
    
    /**
     * analyzeWithGPT catches its own exceptions, so this catch is mainly reached when the fallback
     * path throws, for example from handleLaunchCommand, which has no try of its own.
     */
    suspend fun processVoiceCommand(text: String): OrchestratorResponse = withContext(Dispatchers.IO) {
        Log.d(TAG, "Processing voice command: $text")
        
        try {
            // Utiliser GPT pour analyser l'intention et les données
            return@withContext analyzeWithGPT(text)
        } catch (e: Exception) {
            Log.e(TAG, "Error processing command", e)
            return@withContext OrchestratorResponse(
                success = false,
                message = "Désolé, je n'ai pas pu traiter votre demande"
            )
        }
    }
    
    private suspend fun analyzeWithGPT(userCommand: String): OrchestratorResponse {
        try {
            // Préparer le contexte avec les routines disponibles
            val routines = dataManager.getRoutines()
            // Only the size of this list goes into the prompt; the routines are listed one by one
            // with their IDs.
            val exercises = dataManager.getCustomExercises()
            
            // The prompt is rebuilt on every call, so it always holds the current routines, time
            // and date. Routine IDs are embedded so the model can return an exact routine_id for
            // LAUNCH_ROUTINE.
            val systemPrompt = """
                Tu es Qinos, l'assistant vocal intelligent de l'application de bien-être.
                
                CONTEXTE ACTUEL:
                Routines disponibles:
                ${routines.joinToString("\n") { "- ${it.name} (ID: ${it.id}, ${it.exercises.size} exercices, catégorie: ${it.category})" }}
                
                - Nombre d'exercices personnalisés: ${exercises.size}
                - Heure actuelle: ${LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))}
                - Date: ${LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.FRENCH))}
                
                CAPACITÉS:
                1. Lancer des routines (commande: LAUNCH_ROUTINE avec l'ID exact)
                2. Démarrer une session focus/pomodoro (commande: START_FOCUS avec durée)
                3. Créer des notes (commande: CREATE_NOTE avec le texte)
                4. Ajouter au journal (commande: UPDATE_JOURNAL)
                5. Répondre aux questions de coaching (commande: COACH_RESPONSE)
                6. Lancer une méditation/respiration (commande: START_BREATHING)
                
                INSTRUCTIONS:
                - Analyse la demande de l'utilisateur
                - Si l'utilisateur veut lancer une routine, trouve la plus proche et DEMANDE CONFIRMATION
                - Si plusieurs routines correspondent, demande laquelle choisir
                - Réponds toujours en JSON avec ce format:
                {
                    "intent": "LAUNCH_ROUTINE|START_FOCUS|CREATE_NOTE|UPDATE_JOURNAL|COACH_RESPONSE|START_BREATHING|CLARIFICATION",
                    "confidence": 0.0-1.0,
                    "response": "Ta réponse naturelle en français",
                    "action_data": {
                        "routine_id": "id si LAUNCH_ROUTINE",
                        "routine_name": "nom si LAUNCH_ROUTINE",
                        "duration": "durée si START_FOCUS ou START_BREATHING",
                        "note_text": "texte si CREATE_NOTE",
                        "needs_confirmation": true/false
                    },
                    "suggestions": ["routine1", "routine2"] // si plusieurs options
                }
                
                IMPORTANT:
                - Toujours demander confirmation avant de lancer une action
                - Si tu n'es pas sûr, demande des précisions
                - Sois naturel et conversationnel
            """.trimIndent()
            
            val preferencesManager = AppPreferencesManager(context)
            // The model name is read from preferences on each command, so a change applies to the
            // next command without recreating this object.
            val model = preferencesManager.getOpenAIModel()
            val response = openAIManager.sendChatMessage(
                systemPrompt,
                "Commande utilisateur: \"$userCommand\"",
                model
            )
            
            // Parser la réponse JSON
            val jsonResponse = try {
                // Any reply that does not parse as a JSON object, such as plain prose, is returned
                // verbatim as a successful coach reply instead of reaching the fallback path.
                JSONObject(response)
            } catch (e: Exception) {
                Log.e(TAG, "GPT response is not JSON: $response")
                // Si ce n'est pas du JSON, traiter comme une réponse du coach
                return OrchestratorResponse(
                    success = true,
                    message = response,
                    action = "COACH_RESPONSE"
                )
            }
            
            // Missing keys fall back to defaults. No intent means the coach branch, and no
            // confidence means 0.5, which is below the confirmation threshold.
            val intent = jsonResponse.optString("intent", "COACH_RESPONSE")
            val message = jsonResponse.optString("response", "Je n'ai pas compris")
            val confidence = jsonResponse.optDouble("confidence", 0.5)
            val actionData = jsonResponse.optJSONObject("action_data")
            
            // Si demande de confirmation, ne pas exécuter immédiatement
            val needsConfirmation = actionData?.optBoolean("needs_confirmation", true) ?: true
            
            // needs_confirmation counts as true when action_data or the key is missing. For
            // example, confidence 0.9 with no action_data returns NEEDS_CONFIRMATION with data
            // null and runs nothing. At confidence 0.7 or lower, the intent is executed below even
            // if confirmation was asked for. A CLARIFICATION at 0.8 confidence is also tagged
            // NEEDS_CONFIRMATION here.
            if (needsConfirmation && confidence > 0.7) {
                return OrchestratorResponse(
                    success = true,
                    message = message,
                    action = "NEEDS_CONFIRMATION",
                    data = actionData?.toString(),
                    requiresNavigation = false
                )
            }
            
            // Exécuter l'action directement
            return when (intent) {
                "LAUNCH_ROUTINE" -> {
                    // optString returns an empty string for a missing key, so an absent ID takes
                    // the else branch. The ID is rewritten as the phrase "lance routine <id>", and
                    // the launcher agent's own parsing decides what runs.
                    val routineId = actionData?.optString("routine_id") ?: ""
                    if (routineId.isNotEmpty()) {
                        launcherAgent.processLaunchCommand("lance routine $routineId")
                    } else {
                        // Sans ID de routine, réponse du coach par défaut
                        OrchestratorResponse(
                            success = true,
                            message = message,
                            action = "COACH_RESPONSE"
                        )
                    }
                }
                
                "START_FOCUS" -> {
                    // org.json's optInt accepts a number or a numeric string such as "25". A value
                    // like "25 minutes" does not parse and yields the default of 25, giving "focus
                    // 25 minutes".
                    val duration = actionData?.optInt("duration", 25) ?: 25
                    launcherAgent.processLaunchCommand("focus $duration minutes")
                }
                
                "START_BREATHING" -> {
                    // Same parsing as the focus branch, with a default of 5, which produces
                    // "méditation 5 minutes" for the launcher agent.
                    val duration = actionData?.optInt("duration", 5) ?: 5
                    launcherAgent.processLaunchCommand("méditation $duration minutes")
                }
                
                "CREATE_NOTE" -> {
                    // The model's extracted text goes through handleNoteCommand's stripping again.
                    // If it is missing or empty, the result is the failure that asks for the
                    // note's content.
                    val noteText = actionData?.optString("note_text", "") ?: ""
                    handleNoteCommand(noteText)
                }
                
                "UPDATE_JOURNAL" -> {
                    // The journal receives the user's original words, not any text extracted by
                    // the model.
                    handleJournalCommand(userCommand)
                }
                
                "CLARIFICATION" -> {
                    // Returns the model's question with no side effect, so the caller can continue
                    // the dialogue.
                    OrchestratorResponse(
                        success = true,
                        message = message,
                        action = "CLARIFICATION"
                    )
                }
                
                else -> {
                    // Réponse du coach par défaut
                    OrchestratorResponse(
                        success = true,
                        message = message,
                        action = "COACH_RESPONSE"
                    )
                }
            }
            
        } catch (e: Exception) {
            // Exceptions from reading routines, the network call or a dispatched launcher action
            // all land here. The whole command is then processed again by keywords. The note and
            // journal handlers catch their own errors, so they do not trigger this fallback.
            Log.e(TAG, "Error with GPT analysis", e)
            // Repli sur la détection par mots-clés si GPT échoue
            return fallbackToBasicProcessing(userCommand)
        }
    }
    
    /**
     * The when covers every VoiceIntent value, so each detected intent maps to exactly one
     * handler.
     */
    private suspend fun fallbackToBasicProcessing(text: String): OrchestratorResponse {
        val intent = detectIntent(text)
        
        return when (intent) {
            VoiceIntent.NOTE -> handleNoteCommand(text)
            VoiceIntent.JOURNAL -> handleJournalCommand(text)
            VoiceIntent.COACH -> handleCoachCommand(text)
            VoiceIntent.LAUNCH -> handleLaunchCommand(text)
            VoiceIntent.UNKNOWN -> handleGeneralCommand(text)
        }
    }
    
    /**
     * The first matching group wins, in the order notes, journal, launch, coach. So "note dans mon
     * journal" gives NOTE, and "comment lancer une routine" gives LAUNCH. Matching is by plain
     * substring, so longer words that contain a keyword also match. Only text with no keyword
     * costs a model call.
     */
    private suspend fun detectIntent(text: String): VoiceIntent {
        val lowerText = text.lowercase()
        
        return when {
            // Notes
            lowerText.contains("note") ||
            lowerText.contains("rappel") ||
            lowerText.contains("mémo") -> VoiceIntent.NOTE
            
            // Journal
            lowerText.contains("journal") ||
            lowerText.contains("aujourd'hui j'ai") ||
            lowerText.contains("je me sens") -> VoiceIntent.JOURNAL
            
            // Launch
            lowerText.contains("lance") ||
            lowerText.contains("démarre") ||
            lowerText.contains("routine") ||
            lowerText.contains("exercice") ||
            lowerText.contains("focus") ||
            lowerText.contains("session") -> VoiceIntent.LAUNCH
            
            // Coach
            lowerText.contains("coach") ||
            lowerText.contains("conseil") ||
            lowerText.contains("comment") ||
            lowerText.contains("pourquoi") -> VoiceIntent.COACH
            
            // Analyser avec l'IA si pas clair
            else -> detectIntentWithAI(text)
        }
    }
    
    /**
     * A second model request, made only when no keyword matched. It asks for a single word and
     * uses the coach agent type.
     */
    private suspend fun detectIntentWithAI(text: String): VoiceIntent {
        return try {
            val prompt = """
                Analyse cette commande et réponds UNIQUEMENT avec un de ces mots:
                - NOTE (pour créer une note ou rappel)
                - JOURNAL (pour entrée journal personnelle)
                - COACH (pour questions santé, bien-être, conseils)
                - LAUNCH (pour lancer routine, exercice, session focus)
                
                Commande: "$text"
                
                Réponds avec UN SEUL MOT.
            """.trimIndent()
            
            val response = openAIManager.sendChatMessageWithContext(prompt, agentType = "coach")
            
            // The reply is searched case-insensitively in the order NOTE, JOURNAL, COACH, LAUNCH,
            // so a reply naming two of them gets the earlier one. Any other reply, or an
            // exception, gives UNKNOWN, which leads to handleGeneralCommand.
            when {
                response.contains("NOTE", true) -> VoiceIntent.NOTE
                response.contains("JOURNAL", true) -> VoiceIntent.JOURNAL
                response.contains("COACH", true) -> VoiceIntent.COACH
                response.contains("LAUNCH", true) -> VoiceIntent.LAUNCH
                else -> VoiceIntent.UNKNOWN
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error detecting intent with AI", e)
            VoiceIntent.UNKNOWN
        }
    }
    
    /**
     * A note is only removed from the text together with a verb. For example, "Crée une note
     * acheter du pain" gives "acheter du pain" and "rappel: appeler le médecin" gives "appeler le
     * médecin", but "note: lait" is kept as is.
     */
    private suspend fun handleNoteCommand(text: String): OrchestratorResponse {
        return try {
            // Extraire le contenu de la note
            val noteContent = text
                .replace(Regex("(créer?|ajouter?|faire?)\\s*(une?)?\\s*note", RegexOption.IGNORE_CASE), "")
                .replace(Regex("\\b(rappel|mémo)\\b:?", RegexOption.IGNORE_CASE), "")
                .trim()
            
            // Empty content after stripping, as with "créer une note" alone, saves nothing and
            // returns a failure whose message asks for the content.
            if (noteContent.isEmpty()) {
                OrchestratorResponse(
                    success = false,
                    message = "Quel est le contenu de votre note?"
                )
            } else {
                // Créer la note
                val note = Note(
                    id = UUID.randomUUID().toString(),
                    content = noteContent,
                    category = NoteCategory.GENERAL,
                    createdAt = LocalDateTime.now(),
                    updatedAt = LocalDateTime.now()
                )
                
                notesManager.saveNote(note)
                
                // data carries the generated UUID so the caller can find or open the saved note.
                OrchestratorResponse(
                    success = true,
                    message = "Note créée: $noteContent",
                    action = "NOTE_CREATED",
                    data = note.id
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error creating note", e)
            OrchestratorResponse(
                success = false,
                message = "Impossible de créer la note"
            )
        }
    }
    
    /**
     * Strips the standalone words "journal" and "aujourd'hui", each with an optional colon. For
     * example, "Journal: aujourd'hui j'ai couru" becomes "j'ai couru". When no entry exists for
     * today, a new one is built from today's ISO date with mood "neutral" and an empty note.
     */
    private suspend fun handleJournalCommand(text: String): OrchestratorResponse {
        return try {
            // Extraire le contenu du journal
            val content = text
                .replace(Regex("\\b(journal|aujourd'hui)\\b:?", RegexOption.IGNORE_CASE), "")
                .trim()
            
            // Créer ou mettre à jour l'entrée
            val todayEntry = journalManager.getTodayEntry() ?: JournalEntry(
                LocalDate.now().toString(),
                "neutral",
                "",
                emptyList()
            )
            
            // Détecter l'humeur à partir du texte, sinon garder l'actuelle
            val mood = when {
                // Stronger and negative phrases are tested first: "très mal" before "mal",
                // "pas bien" before "bien", and "très bien" before "bien".
                text.contains(Regex("(très mal|horrible|épuisé)", RegexOption.IGNORE_CASE)) -> "terrible"
                // Mood is matched against the full original text, not the stripped content.
                // "\bmal" requires a word start, so "normal" is not read as bad.
                text.contains(Regex("(\\bmal|pas bien|fatigué)", RegexOption.IGNORE_CASE)) -> "bad"
                text.contains(Regex("(très bien|excellent|super)", RegexOption.IGNORE_CASE)) -> "great"
                // These are substring matches, so a word such as "bonjour" also counts as good.
                text.contains(Regex("(bien|bon|content)", RegexOption.IGNORE_CASE)) -> "good"
                // "ok" is also a substring test; when nothing matches, the mood already saved for
                // today is kept.
                text.contains(Regex("(normal|ok|moyen)", RegexOption.IGNORE_CASE)) -> "neutral"
                else -> todayEntry.mood
            }
            
            // Appends to today's note rather than replacing it. An empty note takes the new
            // content, and otherwise the text is added after a blank line, so "A" then "B" gives
            // "A\n\nB".
            val updatedEntry = todayEntry.copy(
                note = if (todayEntry.note.isNotEmpty()) 
                    "${todayEntry.note}\n\n$content" 
                else 
                    content,
                mood = mood
            )
            
            // The updated entry is written back for today, replacing the entry that was read
            // above.
            journalManager.saveTodayEntry(updatedEntry)
            
            OrchestratorResponse(
                success = true,
                message = "Journal mis à jour",
                action = "JOURNAL_UPDATED"
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error updating journal", e)
            OrchestratorResponse(
                success = false,
                message = "Impossible de mettre à jour le journal"
            )
        }
    }
    
    /**
     * The local value named context shadows the class's Android Context inside this method. Recent
     * activities are passed as an empty list.
     */
    private suspend fun handleCoachCommand(text: String): OrchestratorResponse {
        return try {
            // Utiliser l'agent coach existant
            val context = CoachContext(
                existingRoutines = dataManager.getRoutines(),
                existingExercises = dataManager.getCustomExercises(),
                recentActivities = emptyList()
            )
            
            val coachResponse = coachAgentManager.processCoachRequest(text, context)
            
            // Only the first recommendation of the first agent result is used. requiresNavigation
            // is true when that recommendation's action type name contains LAUNCH or NAVIGATE.
            // With no results or recommendations, action and data are null and requiresNavigation
            // is false.
            OrchestratorResponse(
                success = true,
                message = coachResponse.textResponse,
                action = coachResponse.agentResults.firstOrNull()?.recommendations?.firstOrNull()?.actionType?.name,
                data = coachResponse.agentResults.firstOrNull()?.recommendations?.firstOrNull()?.actionData,
                requiresNavigation = coachResponse.agentResults.firstOrNull()?.recommendations?.firstOrNull()?.actionType?.name?.contains("LAUNCH") == true ||
                                   coachResponse.agentResults.firstOrNull()?.recommendations?.firstOrNull()?.actionType?.name?.contains("NAVIGATE") == true
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error with coach command", e)
            OrchestratorResponse(
                success = false,
                message = "Le coach n'est pas disponible pour le moment"
            )
        }
    }
    
    /**
     * There is no try here, so launcher exceptions from the fallback path reach
     * processVoiceCommand's catch.
     */
    private suspend fun handleLaunchCommand(text: String): OrchestratorResponse {
        return launcherAgent.processLaunchCommand(text)
    }
    
    /**
     * Sends the raw text to the coach agent type. The failure message points the user to keywords
     * that the detector recognises.
     */
    private suspend fun handleGeneralCommand(text: String): OrchestratorResponse {
        // Par défaut, envoyer au coach
        return try {
            val response = openAIManager.sendChatMessageWithContext(text, agentType = "coach")
            OrchestratorResponse(
                success = true,
                message = response,
                action = "GENERAL_RESPONSE"
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error with general command", e)
            OrchestratorResponse(
                success = false,
                message = "Je n'ai pas compris votre demande. Essayez 'lance routine' ou 'coach'"
            )
        }
    }
}

/*
 * Turns a spoken launch command into an Intent that opens MainActivity on a routine, a focus
 * session, a single exercise or a breathing session, and returns an OrchestratorResponse saying
 * what happened. processLaunchCommand picks a branch by keyword on the lowercased text. Each
 * branch pulls a name or a duration out of the original text with regex helpers, reads or saves
 * routines through a DataManager built on the same context, then calls startActivity. The exercise
 * and breathing branches first save a new temporary routine, so the id sent in the intent points
 * to a stored routine. Each launch branch catches exceptions and returns a failure response
 * instead.
 */
package com.example.exercicephone.assistant

import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.HealthViewModel
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Agent spécialisé pour le lancement de routines, sessions et exercices
 */
class LauncherAgent(
    private val viewModel: HealthViewModel,
    private val context: Context
) {
    /**
     * Built from the same context as the intents; all routine and exercise reads and saves in this
     * class go through it.
     */
    private val dataManager = DataManager(context)

    data class LaunchResult(
        val success: Boolean,
        val message: String,
        val action: String? = null,
        val data: String? = null,
        val requiresNavigation: Boolean = false
    )

    /**
     * Traite une commande de lancement
     */
    suspend fun processLaunchCommand(text: String): VoiceAssistantOrchestrator.OrchestratorResponse = withContext(Dispatchers.IO) {
        // The lowercased copy is used only for keyword tests; the branches get the original text
        // and match case-insensitively themselves.
        val lowerText = text.lowercase()
        
        // The first matching keyword wins, so "routine de respiration" goes to launchRoutine, and
        // "session focus" goes to the focus branch rather than launchSession.
        when {
            lowerText.contains("routine") -> launchRoutine(text)
            lowerText.contains("focus") || lowerText.contains("concentration") -> launchFocusSession(text)
            lowerText.contains("exercice") -> launchExercise(text)
            lowerText.contains("session") -> launchSession(text)
            lowerText.contains("méditation") || lowerText.contains("respiration") -> launchBreathing(text)
            else -> {
                // Reached only when none of the keywords appear, for example "lance le chrono".
                VoiceAssistantOrchestrator.OrchestratorResponse(
                    success = false,
                    message = "Je ne sais pas quoi lancer. Essayez 'lance routine' ou 'lance focus'"
                )
            }
        }
    }

    /**
     * Lance une routine
     */
    private suspend fun launchRoutine(text: String): VoiceAssistantOrchestrator.OrchestratorResponse {
        return try {
            // Extraire le nom de la routine
            val routineName = extractRoutineName(text)
            
            val routines = dataManager.getRoutines()
            // An empty extracted name falls back to a time-of-day default. Otherwise the first
            // routine whose name contains the text wins: "matin" matches "Routine du matin".
            val routine = if (routineName.isNotEmpty()) {
                routines.find { it.name.contains(routineName, ignoreCase = true) }
            } else {
                // Prendre une routine par défaut selon l'heure
                findDefaultRoutine(routines)
            }
            
            if (routine != null) {
                // Lancer la routine en naviguant vers le timer
                Log.d(TAG, "Launching routine: ${routine.name}")
                
                // Intent pour ouvrir l'activité timer
                val intent = Intent(context, MainActivity::class.java).apply {
                    // MainActivity gets the routine id twice: as a plain extra and inside the
                    // deepLinkRoute string.
                    action = "LAUNCH_ROUTINE"
                    putExtra("routineId", routine.id)
                    putExtra("deepLinkRoute", "timer/${routine.id}/false")
                    // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP
                    // with SINGLE_TOP lets an existing MainActivity take the intent rather than
                    // stacking a new one.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or 
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                context.startActivity(intent)
                
                VoiceAssistantOrchestrator.OrchestratorResponse(
                    success = true,
                    message = "Je lance la routine ${routine.name}",
                    action = "ROUTINE_STARTED",
                    data = routine.id,
                    requiresNavigation = true
                )
            } else {
                // At most three names are listed, to keep the spoken reply short.
                val availableRoutines = routines.take(3).joinToString(", ") { it.name }
                VoiceAssistantOrchestrator.OrchestratorResponse(
                    success = false,
                    message = if (routines.isEmpty()) 
                        "Aucune routine créée. Créez-en une d'abord"
                    else 
                        "Routine introuvable. Disponibles: $availableRoutines"
                )
            }
        } catch (e: Exception) {
            // Failures from storage or from startActivity end up here, and the caller gets only a
            // generic message.
            Log.e(TAG, "Error launching routine", e)
            VoiceAssistantOrchestrator.OrchestratorResponse(
                success = false,
                message = "Impossible de lancer la routine"
            )
        }
    }

    /**
     * Lance une session de focus
     */
    private suspend fun launchFocusSession(text: String): VoiceAssistantOrchestrator.OrchestratorResponse {
        return try {
            // Falls back to 25 minutes when neither a number nor a duration keyword is present.
            val duration = extractDuration(text)
            
            Log.d(TAG, "Launching focus session: $duration minutes")
            
            // Intent pour lancer la session focus
            val intent = Intent(context, MainActivity::class.java).apply {
                action = "START_FOCUS"
                // The duration is sent as a String extra, not an Int, so the receiver must parse
                // it.
                putExtra("duration", duration.toString())
                // Unlike the routine and breathing intents, this one has no SINGLE_TOP flag.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or 
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
            
            VoiceAssistantOrchestrator.OrchestratorResponse(
                success = true,
                message = "Session focus de $duration minutes démarrée",
                action = "FOCUS_STARTED",
                data = duration.toString(),
                requiresNavigation = true
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error launching focus session", e)
            VoiceAssistantOrchestrator.OrchestratorResponse(
                success = false,
                message = "Impossible de lancer la session focus"
            )
        }
    }

    /**
     * Lance un exercice spécifique
     */
    private suspend fun launchExercise(text: String): VoiceAssistantOrchestrator.OrchestratorResponse {
        return try {
            // If the text holds nothing but the command, the name is empty. contains("") is true
            // for every name, so the first custom exercise is launched.
            val exerciseName = extractExerciseName(text)
            val exercises = dataManager.getCustomExercises()
            
            val exercise = exercises.find { 
                it.name.contains(exerciseName, ignoreCase = true) 
            }
            
            if (exercise != null) {
                // Créer une routine temporaire avec cet exercice
                val tempRoutine = Routine(
                    id = "temp_${System.currentTimeMillis()}",
                    name = exercise.name,
                    exercises = listOf(exercise),
                    restDuration = 30,
                    frequency = Frequency.DAILY,
                    category = exercise.category
                )
                
                // Sauvegarder temporairement
                dataManager.saveRoutine(tempRoutine)
                
                // Lancer la routine temporaire
                val intent = Intent(context, MainActivity::class.java).apply {
                    // Only routineId is sent here; there is no deepLinkRoute extra, unlike the
                    // other routine launches.
                    action = "LAUNCH_ROUTINE"
                    putExtra("routineId", tempRoutine.id)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or 
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                context.startActivity(intent)
                
                // data carries the exercise name, not the temporary routine id.
                VoiceAssistantOrchestrator.OrchestratorResponse(
                    success = true,
                    message = "Je lance l'exercice ${exercise.name}",
                    action = "EXERCISE_STARTED",
                    data = exercise.name,
                    requiresNavigation = true
                )
            } else {
                VoiceAssistantOrchestrator.OrchestratorResponse(
                    success = false,
                    message = "Exercice introuvable"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error launching exercise", e)
            VoiceAssistantOrchestrator.OrchestratorResponse(
                success = false,
                message = "Impossible de lancer l'exercice"
            )
        }
    }

    /**
     * Lance une session générique
     */
    private suspend fun launchSession(text: String): VoiceAssistantOrchestrator.OrchestratorResponse {
        // Traite la session comme une routine
        return launchRoutine(text.replace("session", "routine", ignoreCase = true))
    }

    /**
     * Lance une session de respiration
     */
    private suspend fun launchBreathing(text: String): VoiceAssistantOrchestrator.OrchestratorResponse {
        return try {
            // The default is 5 minutes here instead of 25. "respiration de 10 minutes" gives 10,
            // stored as 600 seconds.
            val duration = extractDuration(text, defaultDuration = 5) // min
            
            // Créer un exercice de respiration
            val breathingExercise = Exercise(
                name = "Respiration guidée",
                duration = duration * 60, // convertir en secondes
                icon = "🧘",
                category = "respiration"
            )
            
            // Créer une routine temporaire de respiration
            val breathingRoutine = Routine(
                id = "breathing_${System.currentTimeMillis()}",
                name = "Séance de respiration",
                exercises = listOf(breathingExercise),
                restDuration = 0,
                frequency = Frequency.DAILY,
                category = "respiration"
            )
            
            // Sauvegarder et lancer
            dataManager.saveRoutine(breathingRoutine)
            
            // Same intent shape and flags as launchRoutine, so both paths are handled the same way
            // by MainActivity.
            val intent = Intent(context, MainActivity::class.java).apply {
                action = "LAUNCH_ROUTINE"
                putExtra("routineId", breathingRoutine.id)
                putExtra("deepLinkRoute", "timer/${breathingRoutine.id}/false")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or 
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
            
            VoiceAssistantOrchestrator.OrchestratorResponse(
                success = true,
                message = "Séance de respiration de $duration minutes",
                action = "BREATHING_STARTED",
                data = duration.toString(),
                requiresNavigation = true
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error launching breathing", e)
            VoiceAssistantOrchestrator.OrchestratorResponse(
                success = false,
                message = "Impossible de lancer la respiration"
            )
        }
    }

    /**
     * Extrait le nom de la routine
     */
    private fun extractRoutineName(text: String): String {
        // Two passes: first remove the verb, an optional "la" and "routine"; then remove the words
        // "du" or "de", each optionally followed by "la". "Lance la routine du matin" becomes " du
        // matin", then " matin", then "matin" after trim. A verb outside the three listed leaves
        // "routine" in the name.
        val cleaned = text
            .replace(Regex("(lance|démarre|exécute)\\s*(la)?\\s*routine", RegexOption.IGNORE_CASE), "")
            .replace(Regex("\\b(du|de)\\b\\s*(la\\b)?", RegexOption.IGNORE_CASE), "")
        return cleaned.trim()
    }

    /**
     * Extrait le nom de l'exercice
     */
    private fun extractExerciseName(text: String): String {
        // Strips the verb, an optional "l'" and "exercice", leaving the rest as the search text.
        // "fais l'exercice pompes" keeps "fais" because only "fait" and "faire" are listed.
        val cleaned = text
            .replace(Regex("(lance|démarre|fait|faire)\\s*(l')?\\s*exercice", RegexOption.IGNORE_CASE), "")
        return cleaned.trim()
    }

    /**
     * Extrait la durée souhaitée
     */
    private fun extractDuration(text: String, defaultDuration: Int = 25): Int {
        // Chercher un nombre dans le texte
        val pattern = "\\d+".toRegex()
        // Takes the first run of digits anywhere in the text. "focus 40 minutes" gives 40, and "1
        // heure" gives 1, not 60.
        val match = pattern.find(text)
        
        // toIntOrNull yields null for digit runs too large for an Int, which then fall through to
        // the keywords.
        return match?.value?.toIntOrNull() 
            ?: when {
                // The keywords are checked in order. "longue" contains "long" and gives 45; "une
                // heure" has no digits and gives 60.
                text.contains("court", ignoreCase = true) -> 15
                text.contains("moyen", ignoreCase = true) -> 25
                text.contains("long", ignoreCase = true) -> 45
                text.contains("heure", ignoreCase = true) -> 60
                else -> defaultDuration
            }
    }

    /**
     * Trouve une routine par défaut selon l'heure
     */
    private fun findDefaultRoutine(routines: List<Routine>): Routine? {
        // The hour comes from the device's local clock, from 0 to 23.
        val hour = LocalTime.now().hour
        
        return when {
            // Each slot takes the first routine whose name contains its word. At 5–9 "matin" also
            // matches names containing "matinée", but at 10–11 "matinée" does not match "matin".
            hour in 5..9 -> routines.find { it.name.contains("matin", ignoreCase = true) }
            hour in 10..11 -> routines.find { it.name.contains("matinée", ignoreCase = true) }
            hour in 12..14 -> routines.find { it.name.contains("midi", ignoreCase = true) }
            hour in 15..17 -> routines.find { it.name.contains("après-midi", ignoreCase = true) }
            // Hours 21 to 4 fall to the "nuit" search. When no name matches, the first routine is
            // used, so the result is null only for an empty list.
            hour in 18..20 -> routines.find { it.name.contains("soir", ignoreCase = true) }
            else -> routines.find { it.name.contains("nuit", ignoreCase = true) }
        } ?: routines.firstOrNull()
    }

    companion object {
        /**
         * Tag passed to every Log call in this class.
         */
        private const val TAG = "LauncherAgent"
    }
}

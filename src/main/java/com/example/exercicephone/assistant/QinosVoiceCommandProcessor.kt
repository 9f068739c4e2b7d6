/*
 * Turns recognized speech text into a CommandResult by handing it to a VoiceAssistantOrchestrator
 * on the IO dispatcher and mapping the response's action string to a CommandAction. The
 * orchestrator and its HealthViewModel are built from the application context on the first
 * processCommand call. Any exception becomes an UNKNOWN result with a fixed French apology and no
 * navigation.
 */
package com.example.exercicephone.assistant

import android.app.Application
import android.content.Context
import android.util.Log
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * QINOS Voice Command Processor
 * Version intégrée utilisant VoiceAssistantOrchestrator
 */
class QinosVoiceCommandProcessor(private val context: Context) {

    /**
     * Built once on first access, so every later command from this processor instance reuses the
     * same orchestrator and view model.
     */
    private val orchestrator by lazy {
        val viewModel = getHealthViewModel()
        VoiceAssistantOrchestrator(context, viewModel)
    }

    /**
     * Crée une instance du HealthViewModel
     */
    private fun getHealthViewModel(): HealthViewModel {
        // The view model needs an Application, taken from the context's application context.
        val application = context.applicationContext as Application
        return HealthViewModel(application)
    }

    /**
     * Runs on Dispatchers.IO, so callers must be in a coroutine and are not blocked on their own
     * thread.
     */
    suspend fun processCommand(text: String): CommandResult = withContext(Dispatchers.IO) {
        Log.d("QinosVoiceProcessor", "Processing: $text")

        // Only four action strings map to a concrete action: for example "FOCUS_STARTED" becomes
        // START_FOCUS, while "NEEDS_CONFIRMATION" and any unlisted string give UNKNOWN.
        try {
            // Traiter via l'orchestrateur
            val response = orchestrator.processVoiceCommand(text)

            // Déterminer l'action à effectuer
            val action = when (response.action) {
                "COACH_RESPONSE" -> CommandAction.OPEN_COACH
                "FOCUS_STARTED" -> CommandAction.START_FOCUS
                "ROUTINE_STARTED" -> CommandAction.LAUNCH_ROUTINE
                "NOTE_CREATED" -> CommandAction.CREATE_NOTE
                "NEEDS_CONFIRMATION" -> CommandAction.UNKNOWN // Confirmation requise
                else -> CommandAction.UNKNOWN
            }

            // The message, data and navigation flag are passed through from the orchestrator
            // response unchanged.
            CommandResult(
                action = action,
                feedback = response.message,
                data = response.data,
                shouldNavigate = response.requiresNavigation
            )
        } catch (e: Exception) {
            Log.e("QinosVoiceProcessor", "Error processing command", e)
            // No data argument is passed, so data keeps CommandResult's default.
            CommandResult(
                action = CommandAction.UNKNOWN,
                feedback = "Désolé, je n'ai pas pu traiter votre demande",
                shouldNavigate = false
            )
        }
    }
}

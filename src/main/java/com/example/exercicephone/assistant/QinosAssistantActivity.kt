/*
 * Shows a full-screen voice assistant overlay that listens for a spoken French command, has a
 * command processor interpret it, speaks the reply, and then either keeps listening or hands off
 * to MainActivity and closes. onCreate builds the managers, checks the microphone permission and
 * starts the recognizer. The recognition callbacks on this activity then drive processCommand,
 * which loops back to startListening after every reply that does not navigate. Compose state
 * holders are shared between the callbacks and AssistantOverlayUI, so each status change redraws
 * the overlay. A pair of confirmation fields lets a yes or no on the next turn launch or drop a
 * proposed routine, and the last command and reply are folded into the next request as context.
 */
package com.example.exercicephone.assistant

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.OpenAIManager
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The activity is its own RecognitionListener, so every recognizer it creates reports back to the
 * callbacks below.
 */
class QinosAssistantActivity : ComponentActivity(), RecognitionListener {

    /**
     * This recognizer is replaced rather than reused: initSpeechRecognizer and the
     * unavailable-service branch of startListening both destroy the old instance when they assign
     * a new one.
     */
    private lateinit var speechRecognizer: SpeechRecognizer
    private lateinit var commandProcessor: QinosVoiceCommandProcessor
    internal lateinit var prefsManager: AppPreferencesManager
    internal lateinit var openAIManager: OpenAIManager
    internal lateinit var tts: TextToSpeech
    /**
     * Holds at most one player: playAudio releases the previous one before creating the next, and
     * onDestroy releases whatever is left.
     */
    internal var mediaPlayer: MediaPlayer? = null

    // Realtime API support
    private var useRealtimeAPI = false
    /**
     * Only consulted in onDestroy, to choose which resource to tear down.
     */
    private var realtimeManager: RealtimeAssistantManager? = null

    /**
     * These four holders are read inside AssistantOverlayUI, so each write from a callback or
     * coroutine recomposes the overlay.
     */
    private var isListening = mutableStateOf(false)
    private var recognizedText = mutableStateOf("")
    private var statusText = mutableStateOf("Je vous écoute...")
    /**
     * True from the moment a command is accepted until a reply branch restarts listening; while it
     * is true, the suggestion list stays hidden.
     */
    private var processingCommand = mutableStateOf(false)

    // Voice confirmation state
    private var waitingForConfirmation = false
    /**
     * Raw JSON text of the action awaiting a yes or no. It only matters while
     * waitingForConfirmation is true, and both are cleared together.
     */
    private var pendingAction: String? = null

    // Context preservation for follow-up questions
    private var lastCommand: String = ""
    /**
     * Filled after every processed command and never cleared, so from the second command on, every
     * request carries the previous exchange.
     */
    private var lastResponse: String = ""

    /**
     * The managers and tts are assigned here before anything reads them. The first listen is
     * either delayed by 500 ms or waits for the permission answer, so tts is already assigned when
     * the first result reaches speakText.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize managers
        commandProcessor = QinosVoiceCommandProcessor(this)
        prefsManager = AppPreferencesManager(this)
        openAIManager = OpenAIManager(this)

        // Realtime API disabled for now, start in classic mode
        useRealtimeAPI = false
        Log.d("QinosAssistant", "Starting in classic mode (Realtime API disabled for now)")

        // Initialize classic mode
        initClassicMode()

        // Initialize TTS for classic mode
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // The language is set only when the engine reports SUCCESS; otherwise the engine
                // keeps its default.
                tts.language = Locale.FRANCE
            }
        }

        setContent {
            AssistantOverlayUI()
        }
    }

    /**
     * Request code 1 is shared with onError, so onRequestPermissionsResult handles grants from
     * both places in the same way.
     */
    private fun initClassicMode() {
        // Vérifier la permission
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                1
            )
        } else {
            initSpeechRecognizer()
            // Démarrer l'écoute après un court délai
            lifecycleScope.launch {
                // A short pause before the first listen. The delay is tied to lifecycleScope, so
                // it is cancelled if the activity is destroyed first.
                delay(500)
                startListening()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial, or an empty result array from an interrupted request, shows a message and
        // closes the overlay after two seconds.
        if (requestCode == 1 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // Rebuilds the recognizer even when one already exists, which is the case when the
            // request came from onError.
            initSpeechRecognizer()
            startListening()
        } else {
            statusText.value = "Permission micro requise"
            lifecycleScope.launch {
                delay(2000)
                finish()
            }
        }
    }

    private fun initSpeechRecognizer() {
        // Each call creates a new recognizer, in place of the previous one, and attaches this
        // activity as listener.
        if (::speechRecognizer.isInitialized) speechRecognizer.destroy()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
        speechRecognizer.setRecognitionListener(this)
    }

    /**
     * Each call starts one recognition session. Its outcome arrives in onResults or onError, and
     * both paths can lead back here, which forms the listening loop.
     */
    private fun startListening() {
        val available = SpeechRecognizer.isRecognitionAvailable(this)
        // When no recognition service is reported available, a recognizer bound to a fixed service
        // component is swapped in, and startListening is still attempted below. If that creation
        // throws, the old recognizer stays in place.
        if (!available) {
            statusText.value = "Reconnaissance vocale non disponible"
            // Try again with Google's service directly
            try {
                val previous = speechRecognizer
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(
                    this,
                    ComponentName(
                        "com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.serviceapi.GoogleRecognitionService"
                    )
                )
                // The old recognizer is destroyed only after the new one has been created, so a
                // failed creation leaves speechRecognizer pointing at the old instance.
                previous.destroy()
                speechRecognizer.setRecognitionListener(this)
            } catch (e: Exception) {
                Log.e("QinosAssistant", "Failed to create speech recognizer: ${e.message}")
            }
        }

        // Requests free-form French with partial results, so onPartialResults can show text as it
        // comes. A maximum of 1 result means the list in onResults normally holds a single
        // candidate, read as matches[0].
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                "fr-FR"
            )
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }

        // The flag is raised before the call and stays raised if startListening throws; only
        // onEndOfSpeech lowers it.
        isListening.value = true
        try {
            speechRecognizer.startListening(intent)
        } catch (e: Exception) {
            Log.e("QinosAssistant", "Failed to start listening: ${e.message}")
            statusText.value = "Erreur: ${e.message}"
        }
    }

    /**
     * A pure view of the state holders. Apart from the pulse animation it keeps no state of its
     * own, and its only action is the close button calling finish().
     */
    @Composable
    fun AssistantOverlayUI() {
        // Animation de pulsation pour l'écoute
        val pulseAnimation = rememberInfiniteTransition()
        // The scale swings between 0.9 and 1.1 over 1000 ms each way, so one grow-and-shrink cycle
        // takes 2 s. It is applied only while listening; otherwise the circle stays at 1.
        val scale by pulseAnimation.animateFloat(
            initialValue = 0.9f,
            targetValue = 1.1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000),
                repeatMode = RepeatMode.Reverse
            )
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.9f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Indicateur visuel d'écoute
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .scale(if (isListening.value) scale else 1f)
                        .clip(CircleShape)
                        .background(
                            if (isListening.value) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.secondary
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (isListening.value) "🎤" else "✓",
                        fontSize = 48.sp,
                        color = Color.White
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                // Statut
                Text(
                    text = statusText.value,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Texte reconnu
                if (recognizedText.value.isNotEmpty()) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Color.White.copy(alpha = 0.1f)
                        )
                    ) {
                        Text(
                            text = recognizedText.value,
                            modifier = Modifier.padding(16.dp),
                            color = Color.White,
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                Spacer(modifier = Modifier.height(32.dp))

                // Commandes suggérées
                if (!processingCommand.value && recognizedText.value.isEmpty()) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "Essayez:",
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        listOf(
                            "\"Lance routine du matin\"",
                            "\"Coach, comment améliorer mon sommeil?\"",
                            "\"Note: rappel boire de l'eau\"",
                            "\"Session focus 25 minutes\""
                        ).forEach { suggestion ->
                            Text(
                                text = suggestion,
                                color = Color.Gray.copy(alpha = 0.7f),
                                fontSize = 12.sp,
                                modifier = Modifier.padding(2.dp)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(32.dp))

                // Bouton fermer
                TextButton(
                    onClick = { finish() },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Color.White
                    )
                ) {
                    Text("Fermer")
                }
            }
        }
    }

    // Callbacks du RecognitionListener
    override fun onReadyForSpeech(params: Bundle?) {
        statusText.value = "Je vous écoute..."
    }

    override fun onBeginningOfSpeech() {
        statusText.value = "Écoute en cours..."
    }

    override fun onRmsChanged(rmsdB: Float) {
        // Peut être utilisé pour animer en fonction du volume
    }

    override fun onBufferReceived(buffer: ByteArray?) {}

    /**
     * End of speech is not the end of recognition. The final text still arrives later through
     * onResults, so here the status only says it is processing.
     */
    override fun onEndOfSpeech() {
        isListening.value = false
        statusText.value = "Traitement..."
    }

    /**
     * Maps the recognizer error code to a French message. Codes not listed show their raw number
     * in parentheses.
     */
    override fun onError(error: Int) {
        val errorMessage = when (error) {
            SpeechRecognizer.ERROR_NETWORK -> "Erreur réseau - vérifiez votre connexion"
            SpeechRecognizer.ERROR_NO_MATCH -> "Aucune correspondance trouvée"
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "Temps d'écoute écoulé"
            SpeechRecognizer.ERROR_AUDIO -> "Erreur audio - permission manquante?"
            SpeechRecognizer.ERROR_CLIENT -> "Erreur client"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Permission audio manquante"
            else -> "Erreur de reconnaissance ($error)"
        }

        statusText.value = errorMessage

        // If it's an audio error, check and request permission
        if (error == SpeechRecognizer.ERROR_AUDIO ||
            error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1
                )
                return
            }
        }

        // Réessayer après 3 secondes
        lifecycleScope.launch {
            delay(3000)
            recognizedText.value = ""
            startListening()
        }
    }

    /**
     * Only the top candidate is used. A null bundle or an empty list does nothing, so no reply is
     * produced and listening is not restarted from here.
     */
    override fun onResults(results: Bundle?) {
        val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (!matches.isNullOrEmpty()) {
            val command = matches[0]
            recognizedText.value = command
            processCommand(command)
        }
    }

    /**
     * Partial results only update the displayed text; they never trigger processing.
     */
    override fun onPartialResults(partialResults: Bundle?) {
        val matches = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (!matches.isNullOrEmpty()) {
            recognizedText.value = matches[0]
        }
    }

    override fun onEvent(eventType: Int, params: Bundle?) {}

    /**
     * Runs the whole turn in one coroutine: the confirmation check, the contextual request to
     * commandProcessor, the spoken feedback, and then either a restart after 2 s or navigation and
     * close. Every branch that keeps the overlay open resets recognizedText and processingCommand
     * before calling startListening, which restores the idle overlay.
     */
    private fun processCommand(command: String) {
        processingCommand.value = true
        statusText.value = "Réflexion en cours..."

        lifecycleScope.launch {
            // Check for confirmation responses first
            if (waitingForConfirmation && pendingAction != null) {
                val lowerCommand = command.lowercase()
                if (lowerCommand.contains("oui") || lowerCommand.contains("ok") ||
                    lowerCommand.contains("lance") || lowerCommand.contains("confirme")) {

                    // Execute the pending action
                    val actionData = JSONObject(pendingAction!!)
                    // The flags are cleared after the call. executeConfirmedAction finishes the
                    // activity itself when a routine id is present.
                    executeConfirmedAction(actionData)
                    waitingForConfirmation = false
                    pendingAction = null
                    return@launch
                } else if (lowerCommand.contains("non") || lowerCommand.contains("annule")) {
                    // Cancelling speaks a prompt, clears the pending pair and restarts listening
                    // after 2 s, without calling commandProcessor.
                    speakText("D'accord, j'annule. Que puis-je faire d'autre pour vous?")
                    waitingForConfirmation = false
                    pendingAction = null

                    delay(2000)
                    recognizedText.value = ""
                    processingCommand.value = false
                    startListening()
                    return@launch
                }
            }

            // Build context from previous interaction if available
            val contextualCommand = if (lastCommand.isNotEmpty()) {
                "Commande précédente: $lastCommand\nRéponse précédente: $lastResponse\nNouvelle commande: $command"
            } else {
                command
            }

            val action = commandProcessor.processCommand(contextualCommand)

            // Store context for next interaction
            lastCommand = command
            lastResponse = action.feedback

            // Check if this needs confirmation
            if (action.action == CommandAction.UNKNOWN && action.data?.startsWith("{") == true) {
                try {
                    val actionData = JSONObject(action.data)
                    if (actionData.has("needs_confirmation")) {
                        waitingForConfirmation = true
                        pendingAction = action.data
                        speakText(action.feedback)

                        // Redémarrer l'écoute pour la confirmation
                        delay(2000)
                        recognizedText.value = ""
                        processingCommand.value = false
                        startListening()
                        return@launch
                    }
                } catch (e: Exception) {
                    Log.e("QinosAssistant", "Error parsing action data", e)
                }
            }

            // Utiliser TTS pour le feedback
            speakText(action.feedback)

            // Si aucune navigation n'est requise, continuer à écouter
            if (!action.shouldNavigate) {
                // Actions that do not navigate keep the overlay open: the same fixed 2 s wait,
                // then a fresh listening session.
                delay(2000)
                recognizedText.value = ""
                processingCommand.value = false
                startListening()
                return@launch
            }

            // Attendre un peu que l'utilisateur entende le feedback
            delay(1500)

            // Lancer l'action appropriée
            when (action.action) {
                // Each navigating action starts MainActivity with an action string and action.data
                // under a key specific to that action. NEW_TASK with CLEAR_TOP removes activities
                // above an existing MainActivity instead of stacking a new one. Any other action
                // with shouldNavigate set still reaches finish() below without starting anything.
                // onDestroy then shuts down tts and releases the player, which ends any feedback
                // still playing.
                CommandAction.LAUNCH_ROUTINE -> {
                    val intent = Intent(this@QinosAssistantActivity, MainActivity::class.java).apply {
                        this.action = "LAUNCH_ROUTINE"
                        putExtra("routineId", action.data)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                }

                CommandAction.OPEN_COACH -> {
                    val intent = Intent(this@QinosAssistantActivity, MainActivity::class.java).apply {
                        this.action = "OPEN_COACH"
                        putExtra("question", action.data)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                }

                CommandAction.START_FOCUS -> {
                    val intent = Intent(this@QinosAssistantActivity, MainActivity::class.java).apply {
                        this.action = "START_FOCUS"
                        putExtra("duration", action.data)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                }

                CommandAction.CREATE_NOTE -> {
                    val intent = Intent(this@QinosAssistantActivity, MainActivity::class.java).apply {
                        this.action = "CREATE_NOTE"
                        putExtra("text", action.data)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                }

                else -> {}
            }

            // Fermer l'overlay
            finish()
        }
    }

    /**
     * Handles a confirmed proposal. It reads routine_id and routine_name, announces the routine,
     * waits 1.5 s and opens MainActivity with a deepLinkRoute; for routine_id "abc" that is
     * "timer/abc/false". SINGLE_TOP is added here on top of the flags used in processCommand. When
     * routine_id is missing or empty, nothing is spoken, launched or restarted, and
     * processingCommand stays true.
     */
    private suspend fun executeConfirmedAction(actionData: JSONObject) {
        val routineId = actionData.optString("routine_id", "")
        val routineName = actionData.optString("routine_name", "")

        if (routineId.isNotEmpty()) {
            speakText("Je lance la routine $routineName")
            delay(1500)

            // Launch directly to the timer
            val intent = Intent(this, MainActivity::class.java).apply {
                this.action = "LAUNCH_ROUTINE"
                putExtra("routineId", routineId)
                putExtra("deepLinkRoute", "timer/$routineId/false")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Fire-and-forget: it launches its own coroutine and returns at once, so the delays in its
     * callers do not wait for speech. openAIManager is tried only when the stored engine is
     * "openai" and a key exists; a null result or any exception drops to the platform engine. That
     * engine uses QUEUE_FLUSH, which discards any utterance still queued, and always passes the
     * utterance id "feedback".
     */
    private fun speakText(text: String) {
        lifecycleScope.launch {
            // Si OpenAI TTS est configuré et activé, l'utiliser
            if (prefsManager.getTTSEngine() == "openai" && openAIManager.hasApiKey()) {
                try {
                    // This status replaces the thinking message while the audio is fetched; only a
                    // later write, such as the next recognition callback, replaces it.
                    statusText.value = "Synthèse vocale OpenAI..."

                    // Appel réseau OpenAI TTS en thread IO
                    val audioData = withContext(Dispatchers.IO) {
                        // The result is awaited here, so playback starts only once the whole byte
                        // array is available.
                        openAIManager.textToSpeech(text)
                    }

                    if (audioData != null) {
                        // Lecture audio sur thread Main après téléchargement
                        playAudio(audioData)
                        return@launch
                    } else {
                        Log.w("QinosAssistant", "OpenAI TTS failed, falling back to Android TTS")
                    }
                } catch (e: Exception) {
                    Log.e("QinosAssistant", "Error with OpenAI TTS", e)
                }
            }
            // Fallback sur TTS Android
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "feedback")
        }
    }

    /**
     * The bytes are written to a temporary .mp3 in cacheDir on the IO dispatcher, and the player
     * is then built on Main. The file is deleted once prepare() has returned, and any failure
     * releases and clears the player, so no half-built player is kept.
     */
    private suspend fun playAudio(audioData: ByteArray) {
        withContext(Dispatchers.IO) {
            try {
                // Créer un fichier temporaire
                val tempFile = File.createTempFile("tts_", ".mp3", cacheDir)
                tempFile.deleteOnExit()

                // Écrire les données audio
                FileOutputStream(tempFile).use { fos ->
                    fos.write(audioData)
                }

                // Lire le fichier
                withContext(Dispatchers.Main) {
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer().apply {
                        setDataSource(tempFile.absolutePath)
                        prepare()
                        tempFile.delete()
                        start()
                    }
                }
            } catch (e: Exception) {
                Log.e("QinosAssistant", "Error playing audio", e)
                withContext(Dispatchers.Main) {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
            }
        }
    }

    /**
     * Which recognizer-side resource is torn down depends on useRealtimeAPI. tts is assigned in
     * onCreate, so it is always initialized by the time it is shut down here.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Clean up based on mode
        if (useRealtimeAPI) {
            realtimeManager?.disconnect()
        } else {
            // The recognizer is never created when the microphone permission is denied
            if (::speechRecognizer.isInitialized) {
                speechRecognizer.destroy()
            }
        }

        tts.shutdown()
        mediaPlayer?.release()
    }
}

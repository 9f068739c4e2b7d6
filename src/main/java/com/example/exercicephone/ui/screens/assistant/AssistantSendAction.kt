/*
 * Implements the chat send action as a callable object. It appends and saves the user's text, then
 * asks the OpenAI manager for a reply that includes stored context. In coach mode it turns tagged
 * commands in that reply into routines, exercises and muscles through the view model, and reports
 * each outcome with a snackbar launched on the same scope. The state holders are shared with the
 * screen, so every write to them shows up in the UI. The reply is then stripped of command tags,
 * given a summary of counts, appended to the list and saved like the user message.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.exercicephone.data.ChatHistoryManager
import com.example.exercicephone.data.OpenAIManager
import com.example.exercicephone.data.sendChatMessageWithContext
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Handler sendMessage : detection des commandes de creation, appel IA et
// memorisation des messages.
class AssistantSendAction(
    private val openAIManager: OpenAIManager,
    private val chatHistoryManager: ChatHistoryManager,
    private val scope: CoroutineScope,
    private val inputText: MutableState<String>,
    private val messages: MutableState<List<ChatMessage>>,
    private val isTyping: MutableState<Boolean>,
    private val searchMode: MutableState<String>,
    private val viewModel: HealthViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavController
) : () -> Unit {
    /**
     * Takes no arguments and returns nothing. Every effect is a write to the shared state holders
     * or a coroutine launched on the scope.
     */
    override fun invoke() {
        // Sending needs both non-blank input and a configured key. If the input is blank and a key
        // is set, the code falls through both branches and does nothing.
        if (inputText.value.isNotBlank() && openAIManager.hasApiKey()) {
            // The UI message is built first and then copied field by field into the data layer's
            // ChatMessage for storage, so both keep the same timestamp.
            val userMessage = ChatMessage(inputText.value, true, System.currentTimeMillis())
            messages.value = messages.value + userMessage
            chatHistoryManager.saveMessage(
                com.example.exercicephone.data.ChatMessage(
                    text = userMessage.text,
                    isUser = userMessage.isUser,
                    timestamp = userMessage.timestamp
                )
            )
            // The query is captured before the input is cleared, because the coroutine below runs
            // later and would otherwise read the emptied field.
            val query = inputText.value
            inputText.value = ""
            // The typing flag is set before the request starts and is cleared only after the reply
            // has been appended at the end of the coroutine.
            isTyping.value = true
            scope.launch {
                // Context is read inside the coroutine, which runs after the user message was
                // saved above.
                val contextMessages = chatHistoryManager.getContextMessages()
                val response = openAIManager.sendChatMessageWithContext(
                    query,
                    contextMessages,
                    searchMode.value
                )

                // These counters feed the summary appended to the reply. They stay zero outside
                // coach mode.
                var exerciseCreated = 0
                var muscleCreated = 0
                var routineCreated = 0
                var routineModified = 0

                // Commands are parsed and applied only in coach mode, but the tag stripping
                // further down runs in every mode.
                if (searchMode.value == "coach") {
                    val routineCommands = parseRoutineCommands(response)
                    val modifyCommands = parseModifyCommands(response)
                    val analyzeResult = parseAnalyzeCommands(response)

                    // Each command has its own try block, so a malformed one shows an error
                    // snackbar while the rest still run. Snackbars are launched separately, so
                    // this loop does not wait for them.
                    routineCommands.forEach { routineCmd ->
                        try {
                            val routineJson = JSONObject(routineCmd)
                            val routine = createRoutineFromCommand(routineJson, viewModel)
                            viewModel.addRoutine(routine)
                            routineCreated++
                            scope.launch {
                                showRoutineCreated(snackbarHostState, routine, navController)
                            }
                        } catch (e: Exception) {
                            scope.launch {
                                showRoutineError(snackbarHostState, e)
                            }
                        }
                    }

                    modifyCommands.forEach { modifyCmd ->
                        try {
                            val modifyJson = JSONObject(modifyCmd)
                            val routineName = modifyJson.getString("routineName")
                            val action = modifyJson.getString("action")
                            
                            // The routine is looked up by name, and its exercise list is read from
                            // this one result, so the indexes below come from this snapshot.
                            val existingRoutine = viewModel.getRoutineByName(routineName)
                            if (existingRoutine != null) {
                                when (action) {
                                    "ADD_EXERCISE" -> {
                                        val exerciseJson = modifyJson.getJSONObject("exercise")
                                        val newExercise = createExerciseFromCommand(exerciseJson.toString())
                                        // A missing position defaults to "end", which is passed on
                                        // as null, as is any unrecognised value.
                                        val positionStr = modifyJson.optString("position", "end")
                                        
                                        val position = when {
                                            positionStr == "start" -> 0
                                            positionStr == "end" -> null
                                            positionStr.startsWith("after:") -> {
                                                val afterExercise = positionStr.substringAfter("after:")
                                                // indexOfFirst returns -1 when no exercise has that
                                                // name, so the position becomes 0 and the new
                                                // exercise goes first. If the target is at index 2,
                                                // the position becomes 3, right after it.
                                                existingRoutine.exercises.indexOfFirst { it.name == afterExercise } + 1
                                            }
                                            else -> null
                                        }
                                        
                                        viewModel.addExerciseToRoutine(existingRoutine.id, newExercise, position)
                                        routineModified++
                                    }
                                    "REPLACE_EXERCISE" -> {
                                        val targetExercise = modifyJson.getString("targetExercise")
                                        val exerciseIndex = existingRoutine.exercises.indexOfFirst { it.name == targetExercise }
                                        // If no exercise has the target name, the routine and
                                        // counter stay unchanged, but the modified snackbar below
                                        // is still shown.
                                        if (exerciseIndex >= 0) {
                                            val exerciseJson = modifyJson.getJSONObject("exercise")
                                            val newExercise = createExerciseFromCommand(exerciseJson.toString())
                                            // Removal comes before insertion at the same index, so
                                            // the new exercise takes the old one's slot: replacing
                                            // index 1 of [A, B, C] with X gives [A, X, C].
                                            viewModel.removeExerciseFromRoutine(existingRoutine.id, exerciseIndex)
                                            viewModel.addExerciseToRoutine(existingRoutine.id, newExercise, exerciseIndex)
                                            routineModified++
                                        }
                                    }
                                    "REMOVE_EXERCISE" -> {
                                        val targetExercise = modifyJson.getString("targetExercise")
                                        val exerciseIndex = existingRoutine.exercises.indexOfFirst { it.name == targetExercise }
                                        if (exerciseIndex >= 0) {
                                            viewModel.removeExerciseFromRoutine(existingRoutine.id, exerciseIndex)
                                            routineModified++
                                        }
                                    }
                                    "OPTIMIZE" -> {
                                        // Seul le compteur est incrémenté, la routine reste inchangée
                                        routineModified++
                                    }
                                }
                                // This is reached for any action string, including one that
                                // matches no branch and so leaves the counter as it is.
                                scope.launch {
                                    showRoutineModified(snackbarHostState, routineName)
                                }
                            } else {
                                scope.launch {
                                    showRoutineNotFound(snackbarHostState, routineName)
                                }
                            }
                        } catch (e: Exception) {
                            scope.launch {
                                showModifyErrorSnackbar(snackbarHostState, e)
                            }
                        }
                    }
                    
                    // The analysis result is only checked for being non-empty; its content is not
                    // used here.
                    if (analyzeResult.isNotEmpty()) {
                        scope.launch {
                            showAnalysisCompleteSnackbar(snackbarHostState)
                        }
                    }

                    // Exercise commands, and muscle commands after them, follow the same
                    // per-command try pattern as routines, and each success raises its own
                    // counter.
                    val exerciseCommands = parseExerciseCommands(response)
                    exerciseCommands.forEach { cmd ->
                        try {
                            val exercise = createExerciseFromCommand(cmd)
                            viewModel.saveCustomExercise(exercise)
                            exerciseCreated++
                            scope.launch {
                                showExerciseCreatedSnackbar(snackbarHostState, exercise, navController)
                            }
                        } catch (e: Exception) {
                            scope.launch {
                                showExerciseCreationErrorSnackbar(snackbarHostState, e)
                            }
                        }
                    }

                    val muscleCommands = parseMuscleCommands(response)
                    muscleCommands.forEach { cmd ->
                        try {
                            val muscle = createMuscleFromCommand(cmd)
                            viewModel.addCustomMuscle(muscle)
                            muscleCreated++
                            scope.launch {
                                showMuscleAddedSnackbar(snackbarHostState, muscle, navController)
                            }
                        } catch (e: Exception) {
                            scope.launch {
                                showMuscleCreationErrorSnackbar(snackbarHostState, e)
                            }
                        }
                    }
                }

                // Ajoute un indicateur visuel si des éléments ont été créés/modifiés
                val cleanedResponse = response
                    .replace("\\[CREATE_EXERCISE\\].*?\\[/CREATE_EXERCISE\\]".toRegex(RegexOption.DOT_MATCHES_ALL), "")
                    .replace("\\[CREATE_MUSCLE\\].*?\\[/CREATE_MUSCLE\\]".toRegex(RegexOption.DOT_MATCHES_ALL), "")
                    .replace("\\[CREATE_ROUTINE\\].*?\\[/CREATE_ROUTINE\\]".toRegex(RegexOption.DOT_MATCHES_ALL), "")
                    .replace("\\[MODIFY_ROUTINE\\].*?\\[/MODIFY_ROUTINE\\]".toRegex(RegexOption.DOT_MATCHES_ALL), "")
                    .replace("\\[ANALYZE_ROUTINES\\].*?\\[/ANALYZE_ROUTINES\\]".toRegex(RegexOption.DOT_MATCHES_ALL), "")
                    .trim() + run {
                        // Each tag pair above is removed with a lazy match that spans lines, so
                        // two blocks of the same kind are removed separately and the text between
                        // them is kept. This indicator is appended after the trimmed text.
                        var indicator = ""
                        if (exerciseCreated > 0 || muscleCreated > 0 || routineCreated > 0 || routineModified > 0) {
                            // A divider of nine horizontal box-drawing characters separates the
                            // reply from the counts. It appears only when at least one counter is
                            // positive.
                            indicator = "\n\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n"
                            // The suffix follows the count: 2 routines created and 1 exercise
                            // created give "✓ 2 routines créées" and then "✓ 1 exercice créé".
                            // Lines always come in the order routines created, routines modified,
                            // exercises, muscles.
                            if (routineCreated > 0) indicator += "✓ $routineCreated routine${if (routineCreated > 1) "s créées" else " créée"}\n"
                            if (routineModified > 0) indicator += "✓ $routineModified routine${if (routineModified > 1) "s modifiées" else " modifiée"}\n"
                            if (exerciseCreated > 0) indicator += "✓ $exerciseCreated exercice${if (exerciseCreated > 1) "s créés" else " créé"}\n"
                            if (muscleCreated > 0) indicator += "✓ $muscleCreated muscle${if (muscleCreated > 1) "s ajoutés" else " ajouté"}\n"
                        }
                        indicator
                    }

                // The assistant message gets its own timestamp, taken when the reply is processed,
                // and is stored in the same way as the user message.
                val aiMessage = ChatMessage(cleanedResponse, false, System.currentTimeMillis())
                messages.value = messages.value + aiMessage
                chatHistoryManager.saveMessage(
                    com.example.exercicephone.data.ChatMessage(
                        text = aiMessage.text,
                        isUser = aiMessage.isUser,
                        timestamp = aiMessage.timestamp
                    )
                )
                isTyping.value = false
            }
        } else if (!openAIManager.hasApiKey()) {
            // Without a key, a notice is appended to the visible list but not saved to history,
            // and the input text is left in place.
            messages.value = messages.value + ChatMessage("Veuillez configurer votre clé API OpenAI dans les paramètres pour utiliser l'assistant.", false, System.currentTimeMillis())
        }
    }
}

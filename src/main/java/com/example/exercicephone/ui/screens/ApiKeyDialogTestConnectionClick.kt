/*
 * Runs the API key test when the button is pressed. A blank key is ignored. Otherwise the busy
 * flag is raised, the old result is cleared and a coroutine is launched on the given scope. The
 * coroutine saves the typed key in preferences so that a new OpenAIManager built from the context
 * can use it. It then sends one test message and turns the reply into a result text. Finally it
 * puts the previous key back and clears the busy flag.
 */
package com.example.exercicephone.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.OpenAIManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApiKeyDialogTestConnectionClick(
    private val scope: CoroutineScope,
    private val tempApiKey: MutableState<String>,
    private val isTestingKey: MutableState<Boolean>,
    private val testResult: MutableState<String?>,
    private val prefsManager: AppPreferencesManager,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val key = tempApiKey.value
        // A blank key starts no test and leaves both flags as they were.
        if (key.isBlank()) return

        isTestingKey.value = true
        testResult.value = null

        scope.launch {
            var oldKey: String? = null
            try {
                // Temporairement sauvegarder l'ancienne clé
                oldKey = prefsManager.getOpenAIApiKey()

                // Tester la nouvelle clé
                prefsManager.saveOpenAIApiKey(tempApiKey.value)

                val openAI = OpenAIManager(context)
                val result = openAI.sendChatMessage(
                    "Test de connexion. Réponds simplement 'OK' si tu reçois ce message."
                )

                // A reply containing OK, Ok or ok counts as valid. A reply containing Erreur API
                // is shown as it is. Any other reply still reports a successful connection.
                testResult.value = when {
                    result.contains("OK") || result.contains("Ok") || result.contains("ok") ->
                        "Clé API valide et fonctionnelle!"
                    result.contains("Erreur API") -> result
                    else -> "Connexion réussie!"
                }

            } catch (e: Exception) {
                testResult.value = "Erreur: ${e.message}"
            } finally {
                // Restaurer l'ancienne clé si elle a été modifiée, que le test ait réussi ou non
                if (oldKey != null && oldKey != tempApiKey.value) {
                    prefsManager.saveOpenAIApiKey(oldKey)
                }
                isTestingKey.value = false
            }
        }
    }
}

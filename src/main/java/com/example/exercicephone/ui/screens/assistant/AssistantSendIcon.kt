/*
 * A composable function object that draws the send icon from two MutableState holders shared with
 * its creator, reading both inside invoke so the tint follows their current values on each
 * recomposition.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary

/**
 * Icône d'envoi, atténuée tant que la saisie est vide ou que l'assistant répond.
 */
class AssistantSendIcon(
    private val inputText: MutableState<String>,
    private val isTyping: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        Icon(
            Icons.Default.Send, "Envoyer",
            tint = if (inputText.value.isNotBlank() && !isTyping.value)
                Primary else OnSurfaceVariant.copy(alpha = 0.5f)
        )
    }
}

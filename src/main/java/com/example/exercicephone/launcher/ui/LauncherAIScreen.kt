/*
 * Renders the launcher's proactive section and its chat with the agent. Everything it shows comes
 * from LauncherViewModel state flows, and each tap goes back as a view-model call. Four flows are
 * collected: the proactive section state, the pending suggestion, the chat messages and the typing
 * flag. On first composition it asks the view model to load a proactive suggestion, and it scrolls
 * to the newest message whenever the list grows. The chat bubbles fill the space left below the
 * header content, with a text field and send and reset buttons beneath them.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.exercicephone.launcher.LauncherViewModel
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary

/**
 * Section proactive (citation, message, suggestions, suggestion en attente) et conversation avec
 * l'agent du launcher. Toucher la citation en demande une nouvelle.
 */
@Composable
fun LauncherAIScreen(launcherViewModel: LauncherViewModel, modifier: Modifier = Modifier) {
    val proactive by launcherViewModel.proactiveSectionState.collectAsState()
    val suggestion by launcherViewModel.lastProactiveSuggestion.collectAsState()
    val messages by launcherViewModel.chatMessages.collectAsState()
    val isAgentTyping by launcherViewModel.isAgentTyping.collectAsState()
    // The draft lives only in this composition and is lost when the screen leaves it; the view
    // model sees the text only when Send is pressed.
    var input by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    // Keyed on Unit, so the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { launcherViewModel.loadProactiveSuggestion() }
    // The latest message stays in view.
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex) }
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // An empty quote leaves no row at all, so there is nothing to tap for a refresh until the
        // view model supplies one.
        if (proactive.quote.isNotEmpty()) Text(
            proactive.quote, color = OnBackgroundDark, fontWeight = FontWeight.Light,
            modifier = Modifier.clickable(onClick = launcherViewModel::refreshMotivationalQuote)
        )
        if (proactive.contextMessage.isNotEmpty()) Text(proactive.contextMessage, color = OnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        proactive.suggestions.forEach { Text("• $it", color = Primary, style = MaterialTheme.typography.bodySmall) }
        // The card shows only while lastProactiveSuggestion is non-null; dismiss and apply are
        // view-model calls, and the card stays until that flow turns null.
        suggestion?.let { pending ->
            KinosGlassCard(modifier = Modifier.fillMaxWidth(), contentPadding = 12.dp) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(pending, color = OnBackgroundDark, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                    IconButton(onClick = launcherViewModel::dismissSuggestion, modifier = Modifier.size(24.dp), content = CloseIconContent)
                }
                TextButton(onClick = launcherViewModel::applySuggestion) { Text("Ok, go !", color = Primary) }
            }
        }
        // weight(1f) gives the message list all the height left over in the Column, so the input
        // row below stays pinned at the bottom.
        LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keyed by message id so a streaming reply keeps its slot while its text grows; ids
            // must be unique in the list, or LazyColumn throws.
            items(messages, key = { it.id }) { message ->
                Box(Modifier.fillMaxWidth(), contentAlignment = if (message.isUser) Alignment.CenterEnd else Alignment.CenterStart) {
                    // The reply's placeholder shows the typing dots until its first words arrive.
                    if (isAgentTyping && message.isStreaming && message.text.isEmpty()) {
                        KinosGlassCard(cornerRadius = 18.dp, contentPadding = 0.dp, content = TypingIndicatorContent)
                    } else {
                        // Bubbles are capped at 260 dp wide; the user's own messages are
                        // highlighted and aligned to the end, the agent's to the start.
                        KinosGlassCard(modifier = Modifier.widthIn(max = 260.dp), cornerRadius = 18.dp, isHighlighted = message.isUser, contentPadding = 12.dp) {
                            Text(message.text, color = OnBackgroundDark, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                placeholder = { Text("Écris-moi...") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            // The draft is passed as typed, blank included, and cleared at once without waiting
            // for a reply.
            IconButton(onClick = { launcherViewModel.sendMessage(input); input = "" }) {
                Icon(Icons.AutoMirrored.Filled.Send, "Envoyer", tint = Primary)
            }
            // Resets the conversation through the view model; the local draft is kept.
            IconButton(onClick = launcherViewModel::clearConversation) {
                Icon(Icons.Default.Refresh, "Nouvelle conversation", tint = OnSurfaceVariant)
            }
        }
    }
}

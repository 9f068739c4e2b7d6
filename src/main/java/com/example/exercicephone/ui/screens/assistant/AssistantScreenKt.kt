package com.example.exercicephone.ui.screens.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.AIPersonalityManager
import com.example.exercicephone.data.ChatHistoryManager
import com.example.exercicephone.data.OpenAIManager
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceDark
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

/**
 * Écran de l'assistant IA intégré via OpenAI
 * Utilise OpenAIManager pour les appels API
 */
@Composable
fun AssistantScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one manager instance across recompositions instead of creating one each
    // frame.
    val openAIManager = remember { OpenAIManager(context) }
    val chatHistoryManager = remember { ChatHistoryManager(context) }
    val personalityManager = remember { AIPersonalityManager(context) }
    val snackbarHostState = remember { SnackbarHostState() }
    
    // État du scroll pour auto-scroller vers le bas
    val listState = rememberLazyListState()
    
    // Liste des messages du chat (charger l'historique au démarrage)
    val messages = remember {
        // History is read from storage only once, on first composition. After that, messages and
        // the stored history are updated side by side at each save.
        mutableStateOf(
            chatHistoryManager.getAllMessages().map { dataMsg ->
                ChatMessage(
                    text = dataMsg.text,
                    isUser = dataMsg.isUser,
                    timestamp = dataMsg.timestamp
                )
            }
        )
    }
    
    // État du texte d'entrée
    val inputText = remember { mutableStateOf("") }
    val isTyping = remember { mutableStateOf(false) }
    val showClearDialog = remember { mutableStateOf(false) }
    val showPersonalityDialog = remember { mutableStateOf(false) }
    // Read once. onSave updates both this state and storage, so the two stay in step without
    // reloading.
    val currentPersonality = remember { mutableStateOf(personalityManager.getPersonality()) }
    // These exact strings are passed to sendMessage. The mode buttons map labels to them both for
    // highlighting and for clicks, and the two mappings must stay in agreement.
    val searchMode = remember { mutableStateOf("coach") } // "coach", "journal", "notes"
    
    // Message de bienvenue au démarrage
    LaunchedEffect(key1 = Unit) {
        // Runs once per composition, and only when the stored history is empty. The welcome text
        // is saved right after, so later launches load it from history and skip this block. The
        // API-key hint is saved the same way as the greeting.
        if (messages.value.isEmpty()) {
            // Vérifier la clé API et afficher le message de bienvenue
            val welcomeMessage = if (!openAIManager.hasApiKey()) {
                ChatMessage(
                    text = "Pour utiliser l'assistant IA, configurez votre clé API OpenAI dans les paramètres.",
                    isUser = false,
                    timestamp = System.currentTimeMillis()
                )
            } else {
                ChatMessage(
                    text = "Bonjour, je suis votre coach personnel. Comment puis-je vous aider aujourd'hui ?",
                    isUser = false,
                    timestamp = System.currentTimeMillis()
                )
            }
            messages.value = listOf(welcomeMessage)
            
            // Sauvegarder le message de bienvenue
            chatHistoryManager.saveMessage(
                com.example.exercicephone.data.ChatMessage(
                    text = welcomeMessage.text,
                    isUser = false,
                    timestamp = welcomeMessage.timestamp
                )
            )
        }
    }
    
    // Auto-scroller vers le bas quand un nouveau message arrive
    LaunchedEffect(messages.value.size) {
        if (messages.value.isNotEmpty()) {
            // Avec reverseLayout, le dernier message est en index 0 (en haut de la liste visuellement)
            listState.animateScrollToItem(0)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        BackgroundDark,
                        BackgroundDarkEnd
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding() // Ajuster le padding quand le clavier apparaît
        ) {
            // Menu d'options
            val showMenu = remember { mutableStateOf(false) }
            
            // Barre de recherche style iOS avec modes
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Boutons de mode de recherche
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // List order is the left-to-right button order. Any label other than Journal
                    // or Notes falls through to "coach" in both mappings.
                    listOf(
                        "Journal" to "📓",
                        "Notes" to "📝",
                        "Coach" to "🏋️"
                    ).forEach { (label, emoji) ->
                        val isSelected = when (label) {
                            "Journal" -> searchMode.value == "journal"
                            "Notes" -> searchMode.value == "notes"
                            else -> searchMode.value == "coach"
                        }
                        
                        Box(
                            modifier = Modifier
                                .border(
                                    width = if (isSelected) 1.5.dp else 0.5.dp,
                                    color = if (isSelected) Primary else Color.Gray.copy(alpha = 0.3f),
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .background(
                                    color = if (isSelected) Primary.copy(alpha = 0.15f) else Color.Transparent,
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .clickable {
                                    searchMode.value = when (label) {
                                        "Journal" -> "journal"
                                        "Notes" -> "notes"
                                        else -> "coach"
                                    }
                                }
                                .padding(horizontal = 14.dp, vertical = 8.dp)
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = emoji,
                                    fontSize = 14.sp
                                )
                                Text(
                                    text = label,
                                    color = if (isSelected) Primary else OnSurfaceVariant,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Light
                                )
                            }
                        }
                    }
                }
                
                // Menu d'options
                Box {
                    // The menu stays open until an item is chosen or it is dismissed. Each item
                    // closes it before opening its dialog.
                    IconButton(onClick = { showMenu.value = true }) {
                        Text("⋮")
                    }
                    DropdownMenu(
                        expanded = showMenu.value,
                        onDismissRequest = { showMenu.value = false }
                    ) {
                        DropdownMenuItem(
                            text = { Text("Personnalité") },
                            onClick = {
                                showMenu.value = false
                                showPersonalityDialog.value = true
                            },
                            leadingIcon = { Text("⚙") }
                        )
                        DropdownMenuItem(
                            text = { Text("Effacer") },
                            onClick = {
                                showMenu.value = false
                                showClearDialog.value = true
                            },
                            leadingIcon = { Text("🗑") }
                        )
                    }
                }
            }
            
            // Liste des messages
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(16.dp),
                reverseLayout = true,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Indicateur "en train d'écrire" en premier (affiché en bas)
                if (isTyping.value) {
                    // This key is a String and message keys are Int hash codes, so they can never
                    // be equal.
                    item(key = "typing") {
                        TypingIndicator()
                    }
                }

                // The list is reversed and laid out with reverseLayout, so the newest message is
                // index 0 and is drawn at the bottom. The typing item is emitted before these, so
                // it sits below the newest message.
                items(messages.value.reversed(), key = { it.hashCode() }) { msg ->
                    ChatBubble(message = msg, navController = navController)
                }
            }

            // Zone de saisie en bas de l'écran
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(20.dp),
                color = SurfaceVariantDark.copy(alpha = 0.3f)
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // heightIn caps the field at 100dp. With maxLines = 3, longer input scrolls
                    // inside the field instead of growing it.
                    OutlinedTextField(
                        value = inputText.value,
                        onValueChange = { inputText.value = it },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 48.dp, max = 100.dp),
                        enabled = !isTyping.value,
                        textStyle = LocalTextStyle.current.copy(
                            color = OnBackgroundDark,
                            fontSize = 13.sp
                        ),
                        placeholder = { Text("Posez votre question...") },
                        maxLines = 3,
                        shape = RoundedCornerShape(14.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = SurfaceVariantDark.copy(alpha = 0.3f),
                            unfocusedContainerColor = Color.Transparent,
                            focusedBorderColor = DividerDark,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )
                    IconButton(
                        onClick = {
                            val userText = inputText.value.trim()
                            val userMessage = ChatMessage(
                                text = userText,
                                isUser = true,
                                timestamp = System.currentTimeMillis()
                            )
                            messages.value = messages.value + userMessage
                            chatHistoryManager.saveMessage(
                                com.example.exercicephone.data.ChatMessage(
                                    text = userText,
                                    isUser = true,
                                    timestamp = userMessage.timestamp
                                )
                            )
                            inputText.value = ""
                            isTyping.value = true
                            coroutineScope.launch {
                                try {
                                    // userText was captured before the field was cleared. The
                                    // search mode is read when the coroutine starts, so changing
                                    // mode during the request does not affect it.
                                    val reply = openAIManager.sendMessage(userText, searchMode.value, viewModel)
                                    val botMessage = ChatMessage(
                                        text = reply,
                                        isUser = false,
                                        timestamp = System.currentTimeMillis()
                                    )
                                    // Appends to whatever list is current when the reply arrives,
                                    // not the list from when the question was sent. A clear done
                                    // during the request is therefore followed by this reply.
                                    messages.value = messages.value + botMessage
                                    chatHistoryManager.saveMessage(
                                        com.example.exercicephone.data.ChatMessage(
                                            text = reply,
                                            isUser = false,
                                            timestamp = botMessage.timestamp
                                        )
                                    )
                                } catch (e: Exception) {
                                    // On failure no bot message is added, so the user's question
                                    // stays in the chat and history without a reply. showSnackbar
                                    // suspends until the snackbar is dismissed or times out, so
                                    // the finally block, and re-enabling input, waits for it.
                                    snackbarHostState.showSnackbar(e.message ?: "Erreur de l'assistant")
                                } finally {
                                    // Runs on success, failure and cancellation, so input is
                                    // always re-enabled when the request ends.
                                    isTyping.value = false
                                }
                            }
                        },
                        enabled = inputText.value.isNotBlank() && !isTyping.value
                    ) {
                        Text(
                            text = "➤",
                            color = if (inputText.value.isNotBlank() && !isTyping.value) Primary else OnSurfaceVariant
                        )
                    }
                }
            }
        }

        // Declared after the Column in the same Box, so the snackbar draws on top of the input
        // area at the bottom.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }

    // Dialog d'effacement de la conversation
    if (showClearDialog.value) {
        AlertDialog(
            onDismissRequest = { showClearDialog.value = false },
            title = { Text("Effacer la conversation") },
            text = { Text("Êtes-vous sûr de vouloir supprimer tous les messages ?") },
            confirmButton = {
                TextButton(onClick = {
                    messages.value = listOf(
                        ChatMessage(
                            text = "Bonjour, je suis votre coach personnel. Comment puis-je vous aider aujourd'hui ?",
                            isUser = false,
                            timestamp = System.currentTimeMillis()
                        )
                    )
                    chatHistoryManager.clearHistory()
                    showClearDialog.value = false
                }) { Text("Effacer") }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog.value = false }) { Text("Annuler") }
            },
            containerColor = SurfaceDark
        )
    }
    
    // Dialog de configuration de personnalité
    if (showPersonalityDialog.value) {
        PersonalityConfigDialog(
            personality = currentPersonality.value,
            onDismiss = { showPersonalityDialog.value = false },
            onSave = { newPersonality ->
                currentPersonality.value = newPersonality
                personalityManager.savePersonality(newPersonality)
                showPersonalityDialog.value = false
            },
            presets = personalityManager.getPresets()
        )
    }
}

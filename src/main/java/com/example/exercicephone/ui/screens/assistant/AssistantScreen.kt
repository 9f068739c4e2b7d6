/*
 * Runs the assistant chat screen and turns tagged blocks in assistant replies into app data
 * objects. AssistantScreen loads stored history into a MutableState list, adds and saves a
 * greeting when that list is empty, and shows messages newest-first in a reversed LazyColumn.
 * Sending is handed to AssistantSendAction, which receives the same state holders (input text,
 * message list, typing flag, search mode), so changes it makes show up on screen. Menu entries
 * open a clear dialog and a personality dialog that saves through AIPersonalityManager. The
 * top-level parse functions pull the trimmed body of each [TAG]...[/TAG] pair out of a reply, and
 * the create functions build Exercise, UserMuscle and Routine values from that JSON.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.example.exercicephone.data.AIPersonalityManager
import com.example.exercicephone.data.ChatHistoryManager
import com.example.exercicephone.data.OpenAIManager
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.SurfaceDark
import com.example.exercicephone.viewmodel.HealthViewModel
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextAlign
import com.example.exercicephone.data.ResponseLength
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.State

/**
 * Draws one chat message. The Row fills the width, so its arrangement puts user bubbles at the
 * right edge and assistant bubbles at the left. The card's corner radius, blur and brightness
 * change with the sender, and only assistant bubbles get the icon-and-label header. A non-null
 * actions list adds a row of tappable chips under the text.
 */
@Composable
private fun MessageBubble(
    message: ChatMessage,
    onActionClick: (String) -> Unit
) {
    // Top alignment keeps a bubble pinned to the top of its row when animateContentSize changes
    // its height.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Bulle glassmorphique
        KinosGlassCard(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .animateContentSize(),
            cornerRadius = if (message.isUser) 16.dp else 18.dp,
            blurRadius = if (message.isUser) 0.15f else 0.12f,
            brightnessLevel = if (message.isUser) 0.22f else 0.18f
        ) {
            // The padding sits inside the glass card, so the 280.dp width cap on the card includes
            // these 14.dp on each side.
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Label agent
                if (!message.isUser) {
                    // Only assistant messages get this header, so user bubbles hold just their
                    // text and any action chips.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .background(Primary.copy(alpha = 0.3f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Psychology,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = Primary
                            )
                        }
                        Text(
                            text = "Assistant",
                            color = OnSurfaceVariant,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Light,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }

                // Assistant text is drawn at 90% alpha and user text at full opacity, on the same
                // base colour.
                Text(
                    text = message.text,
                    color = if (message.isUser) OnBackgroundDark else OnBackgroundDark.copy(alpha = 0.9f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 19.sp,
                    style = MaterialTheme.typography.bodyMedium
                )

                // A null actions value skips the chip row entirely. Each chip passes its own
                // action, through MessageActionClick, to the onActionClick lambda the screen
                // supplies.
                message.actions?.let { actions ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The callback gets the action's route.
                        actions.forEach { action ->
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(SurfaceVariantDark.copy(alpha = 0.4f))
                                    .clickable(onClick = MessageActionClick(onActionClick, action))
                                    .padding(horizontal = 10.dp, vertical = 6.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = action.label,
                                    color = Primary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Light,
                                    style = MaterialTheme.typography.labelSmall
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Écran de l'assistant IA intégré via OpenAI
 * Utilise OpenAIManager pour les appels API
 */
@Composable
fun AssistantScreen(navController: NavController, viewModel: HealthViewModel) {
    // The context is read from composition and used only to build the three managers below.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The managers are built inside remember, so each is created once while the screen stays in
    // composition and is not rebuilt on every recomposition.
    val openAIManager = remember { OpenAIManager(context) }
    val chatHistoryManager = remember { ChatHistoryManager(context) }
    val personalityManager = remember { AIPersonalityManager(context) }
    val snackbarHostState = remember { SnackbarHostState() }
    
    // État du scroll pour auto-scroller vers le bas
    val listState = rememberLazyListState()
    
    // Liste des messages du chat (charger l'historique au démarrage)
    val messages = remember {
        // History is read once, when the list state is first remembered. Each stored message is
        // mapped to the screen's ChatMessage, carrying only text, sender flag and timestamp
        // across. Later changes to storage do not reach this list unless code writes to
        // messages.value.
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
    // While true, the input field and send button are disabled and the typing bubble is shown at
    // the bottom of the list.
    val isTyping = remember { mutableStateOf(false) }
    val showClearDialog = remember { mutableStateOf(false) }
    val showPersonalityDialog = remember { mutableStateOf(false) }
    // Seeded once from the stored personality. It changes only when the personality dialog is
    // saved.
    val currentPersonality = remember { mutableStateOf(personalityManager.getPersonality()) }
    // Holds one of three lowercase strings. The mode chips write it, and sendAction receives it.
    val searchMode = remember { mutableStateOf("coach") } // "coach", "journal", "notes"
    // Rebuilt on each recomposition from the same remembered state holders. The button passes it
    // directly as onClick, and the keyboard Send action calls it, so both paths run the same send
    // logic.
    val sendAction = AssistantSendAction(openAIManager, chatHistoryManager, coroutineScope, inputText, messages, isTyping, searchMode, viewModel, snackbarHostState, navController)
    
    // Message de bienvenue au démarrage
    LaunchedEffect(key1 = Unit) {
        // The Unit key makes this run once each time the screen enters composition. The empty
        // check means restored history is never replaced by a greeting.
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
            // The greeting replaces the empty list and is then saved as a data-layer ChatMessage.
            // Once stored, the next entry finds a non-empty history and does not add a second
            // greeting.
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
        // Keyed on the list size, so this fires when a message is added or removed, not when an
        // existing message is edited in place. Index 0 is where reverseLayout puts the newest
        // item.
        if (messages.value.isNotEmpty()) {
            // Avec reverseLayout, le dernier message est en index 0 (en haut de la liste visuellement)
            listState.animateScrollToItem(0)
        }
    }

    // The outer Box lets the SnackbarHost at the bottom of the screen sit on top of the column.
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
        // imePadding shrinks the column when the keyboard opens. The weighted LazyColumn absorbs
        // the lost height, so the input bar stays visible.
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
                    // Each label maps to a mode string here and again in the click handler.
                    // Journal maps to journal, Notes to notes, and any other label to coach, so a
                    // new label that is not added to both when blocks would count as the coach
                    // chip.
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
                        
                        // A selected chip gets a 1.5.dp Primary border and a tinted fill. The
                        // others get a 0.5.dp grey border on a transparent background.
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
                                    // Tapping a chip only changes searchMode. The new mode takes
                                    // effect the next time sendAction runs.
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
                    // Sets the menu flag that DropdownMenu reads as expanded. Dismissing the menu
                    // or picking an item clears it again.
                    IconButton(onClick = { showMenu.value = true }) {
                        Text("⋮")
                    }
                    // Both items close the menu before setting a dialog flag, so the menu and a
                    // dialog are never open together.
                    DropdownMenu(
                        expanded = showMenu.value,
                        onDismissRequest = { showMenu.value = false }
                    ) {
                        // Opens PersonalityConfigDialog, which is composed below while
                        // showPersonalityDialog is true.
                        DropdownMenuItem(
                            text = { Text("Personnalité") },
                            onClick = {
                                showMenu.value = false
                                showPersonalityDialog.value = true
                            },
                            leadingIcon = { Text("⚙") }
                        )
                        // Only opens the confirmation dialog. The history is not touched until
                        // Effacer is confirmed there.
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
                    // This item is emitted before the messages. With reverseLayout it becomes
                    // index 0, so it sits below the newest message while a reply is pending. The
                    // fixed key keeps its identity apart from the message items.
                    item(key = "typing") {
                        // Removed from the list as soon as isTyping goes false.
                        TypingIndicatorBubble()
                    }
                }

                // The reversed copy puts the newest message first, and reverseLayout draws it at
                // the bottom. With messages [A, B, C], C is index 0 at the bottom and A is at the
                // top. An action chip's string is passed straight to navController.navigate as a
                // route.
                items(messages.value.reversed(), key = { it.hashCode() }) { msg ->
                    MessageBubble(message = msg, onActionClick = { navController.navigate(it) })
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
                    // Disabled while isTyping is true, so the text can't be edited while a reply
                    // is pending. The height grows from 48.dp up to 100.dp, at most three lines,
                    // before the text scrolls inside the field.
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
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = { sendAction() }),
                        maxLines = 3,
                        shape = RoundedCornerShape(14.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = SurfaceVariantDark.copy(alpha = 0.3f),
                            unfocusedContainerColor = Color.Transparent,
                            focusedBorderColor = DividerDark,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )
                    // This condition gates only the button. The keyboard Send action above calls
                    // sendAction directly.
                    IconButton(
                        onClick = sendAction,
                        enabled = inputText.value.isNotBlank() && !isTyping.value
                    ) {
                        // The arrow colour follows the same condition as enabled, so the button
                        // looks disabled whenever it is.
                        Text(
                            text = "➤",
                            color = if (inputText.value.isNotBlank() && !isTyping.value) Primary else OnSurfaceVariant
                        )
                    }
                }
            }
        }

        // Shares snackbarHostState with sendAction, so messages shown through that state appear
        // here at the bottom centre.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }

    // Dialog d'effacement de la conversation
    if (showClearDialog.value) {
        // Confirming first replaces the in-memory list with a single greeting, then calls
        // clearHistory. That greeting is not saved, so if clearHistory leaves storage empty, the
        // next entry into the screen adds and saves a greeting again.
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
        // Saving updates the in-memory personality, persists it through the manager and closes the
        // dialog, in that order. Dismissing only closes the dialog, so edits are dropped. Presets
        // are read again from the manager on each recomposition while the dialog is shown.
        PersonalityConfigDialog(
            currentPersonality = currentPersonality.value,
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

// Small helpers for the assistant screen's state. Each one reads or writes a single mutable state value.
internal fun readMessages(messages: MutableState<List<ChatMessage>>): List<ChatMessage> {
    // Each helper touches exactly one value. A read done during composition subscribes the caller
    // to later writes, just as reading .value directly would.
    return messages.value
}

internal fun writeMessages(messages: MutableState<List<ChatMessage>>, value: List<ChatMessage>) {
    // Replacing the whole list is what notifies readers. Because the state holds a List, changing
    // the list in place would not be seen.
    messages.value = value
}

internal fun readInputText(inputText: MutableState<String>): String {
    return inputText.value
}

internal fun writeInputText(inputText: MutableState<String>, value: String) {
    // Writing here updates the text field, because the field's value is read from this same state.
    inputText.value = value
}

internal fun readIsTyping(isTyping: MutableState<Boolean>): Boolean {
    return isTyping.value
}

internal fun writeIsTyping(isTyping: MutableState<Boolean>, value: Boolean) {
    // Drives both the typing bubble and the disabled state of the input field and send button.
    isTyping.value = value
}

private fun readShowClearDialog(showClearDialog: MutableState<Boolean>): Boolean {
    return showClearDialog.value
}

internal fun writeShowClearDialog(showClearDialog: MutableState<Boolean>, value: Boolean) {
    // Writing false removes the clear dialog from composition.
    showClearDialog.value = value
}

private fun readShowPersonalityDialog(showPersonalityDialog: MutableState<Boolean>): Boolean {
    return showPersonalityDialog.value
}

internal fun writeShowPersonalityDialog(showPersonalityDialog: MutableState<Boolean>, value: Boolean) {
    // Writing true makes AssistantScreen compose PersonalityConfigDialog on its next
    // recomposition.
    showPersonalityDialog.value = value
}

private fun readCurrentPersonality(currentPersonality: MutableState<AIPersonality>): AIPersonality {
    return currentPersonality.value
}

private fun writeCurrentPersonality(currentPersonality: MutableState<AIPersonality>, value: AIPersonality) {
    // Changes only the in-memory value. Persisting goes through
    // personalityManager.savePersonality.
    currentPersonality.value = value
}

internal fun readSearchMode(searchMode: MutableState<String>): String {
    // Returns one of the three mode strings set by the mode chips.
    return searchMode.value
}

private fun writeSearchMode(searchMode: MutableState<String>, value: String) {
    searchMode.value = value
}

private fun readShowMenu(showMenu: MutableState<Boolean>): Boolean {
    return showMenu.value
}

internal fun writeShowMenu(showMenu: MutableState<Boolean>, value: Boolean) {
    // Writing false collapses the options menu.
    showMenu.value = value
}

// Typing indicator bubble: a full-width row holding a glass card of fixed width.
@Composable
private fun TypingIndicatorBubble() {
    // Draws three static 8.dp grey dots in a left-aligned glass card 80.dp wide, placed in the
    // same left-side position as assistant bubbles.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        KinosGlassCard(
            modifier = Modifier.width(80.dp),
            cornerRadius = 18.dp
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The dots are Spacers clipped to circles and spaced 4.dp apart. Nothing here
                // animates them.
                repeat(3) {
                    Spacer(
                        Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(
                                color = OnSurfaceVariant
                            )
                    )
                }
            }
        }
    }
}

// Personality configuration dialog. It keeps the edited personality and the
// chosen preset as state, shows the preset row, the four personality sliders
// and the response length choices, and hands the result to the save callback.
@Composable
private fun PersonalityConfigDialog(
    currentPersonality: AIPersonality,
    onDismiss: () -> Unit,
    onSave: (AIPersonality) -> Unit,
    presets: Map<String, AIPersonality>
) {
    // Copied once from currentPersonality when the dialog enters composition, and every control
    // edits this local copy. The dialog leaves composition when closed, so reopening starts from
    // the latest saved value.
    var personality by remember { mutableStateOf(currentPersonality) }
    // Null means no preset is highlighted. It is set only by tapping a preset, and moving a slider
    // afterwards does not clear it, so the highlight stays while values drift from the preset.
    var selectedPreset by remember { mutableStateOf<String?>(null) }

    // onDismissRequest is the same onDismiss as Annuler, so tapping outside also drops all edits.
    AlertDialog(
        modifier = Modifier.fillMaxWidth(),
        onDismissRequest = onDismiss,
        title = {
            Column {
                Text(
                    text = "Configurer l'assistant",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Normal,
                    color = OnBackgroundDark
                )
                Text(
                    text = "Personnalisez votre coach IA",
                    style = MaterialTheme.typography.bodySmall,
                    color = OnSurfaceVariant,
                    fontWeight = FontWeight.Light
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Presets rapides
                Text("Préréglages", style = MaterialTheme.typography.labelMedium, color = OnSurfaceVariant, fontWeight = FontWeight.Light)
                // The three preset boxes share the row width equally through weight(1f).
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Only the first three entries are shown, in the map's iteration order. A map
                    // with more presets does not show the rest, and a shorter map shows fewer
                    // boxes.
                    presets.entries.take(3).forEach { (name, preset) ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (selectedPreset == name) SurfaceVariantDark.copy(alpha = 0.6f) else SurfaceVariantDark.copy(alpha = 0.3f))
                                .clickable { selectedPreset = name; personality = preset }
                                .padding(10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The highlighted preset is found by comparing names, so two presets
                            // with the same name would both look selected.
                            Text(name, color = if (selectedPreset == name) OnBackgroundDark else OnSurfaceVariant, fontWeight = FontWeight.Light, fontSize = 11.sp, textAlign = TextAlign.Center)
                        }
                    }
                }

                HorizontalDivider(color = DividerDark)

                // Each slider replaces personality with a copy that changes one field, and that
                // new value causes the recomposition.
                PersonalitySlider("Empathie", personality.empathy, { personality = personality.copy(empathy = it) }, "Direct", "Très empathique")
                PersonalitySlider("Analyse", personality.analyticalDepth, { personality = personality.copy(analyticalDepth = it) }, "Simple", "Ultra détaillé")
                PersonalitySlider("Motivation", personality.motivation, { personality = personality.copy(motivation = it) }, "Neutre", "Très motivant")
                PersonalitySlider("Formalité", personality.formality, { personality = personality.copy(formality = it) }, "Amical", "Très formel")

                HorizontalDivider(color = DividerDark)

                // Taille des réponses
                Text("Taille des réponses", style = MaterialTheme.typography.labelMedium, color = OnSurfaceVariant, fontWeight = FontWeight.Light)
                // One row per ResponseLength constant, in declaration order. The row equal to
                // personality.responseLength gets a darker fill, normal-weight text and a check
                // mark.
                ResponseLength.values().forEach { length ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (personality.responseLength == length) SurfaceVariantDark.copy(alpha = 0.6f) else SurfaceVariantDark.copy(alpha = 0.3f))
                            .clickable { personality = personality.copy(responseLength = length) }
                            .padding(12.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                // The label weight follows the selection, in step with the
                                // background and check mark on the same row.
                                Text(length.label, style = MaterialTheme.typography.bodyMedium, color = OnBackgroundDark, fontWeight = if (personality.responseLength == length) FontWeight.Normal else FontWeight.Light, fontSize = 12.sp)
                                Text(length.description, style = MaterialTheme.typography.bodySmall, color = OnSurfaceVariant, fontSize = 10.sp)
                            }
                            if (personality.responseLength == length) {
                                Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = Primary)
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(personality) }) {
                // Only this button passes the edited copy out through onSave. Until then, nothing
                // outside the dialog changes.
                Text("Enregistrer", fontWeight = FontWeight.Normal, color = OnBackgroundDark)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Annuler", color = OnSurfaceVariant, fontWeight = FontWeight.Light)
            }
        },
        containerColor = SurfaceDark
    )
}

// State accessors used by the personality configuration dialog.

internal fun personalityConfigDialogLambda46(personality: MutableState<AIPersonality>): AIPersonality {
    // Reads the current value through the State view and casts it back to AIPersonality.
    return (personality as State<*>).value as AIPersonality
}

internal fun personalityConfigDialogLambda47(personality: MutableState<AIPersonality>, value: AIPersonality) {
    val thisSetValue = personality
    // Assigns through the mutable state, which notifies any reader of personality.
    thisSetValue.value = value
}

private fun personalityConfigDialogLambda49(selectedPreset: MutableState<String>): String {
    // Returns the current preset name through the State view.
    return (selectedPreset as State<*>).value as String
}

internal fun personalityConfigDialogLambda50(selectedPreset: MutableState<String>, value: String) {
    val thisSetValue = selectedPreset
    // Writing a name here would move the preset highlight to the box with that name.
    thisSetValue.value = value
}

// Labelled slider over 0..1 with start and end captions and the current value shown as a percentage.
@Composable
private fun PersonalitySlider(
    label: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    startLabel: String,
    endLabel: String
) {
    // Stacks the caption, the slider, and a row with the low label, current percentage and high
    // label.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            color = OnSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.labelMedium
        )
        // With steps = 9 over 0..1, the slider snaps to 11 positions spaced 0.1 apart: 0.0, 0.1,
        // and so on up to 1.0.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            valueRange = 0.0f..1.0f,
            steps = 9,
            colors = SliderDefaults.colors(
                thumbColor = Primary,
                activeTrackColor = Primary,
                inactiveTrackColor = SurfaceVariantDark
            )
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = startLabel,
                color = OnSurfaceVariant.copy(alpha = 0.6f),
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall
            )
            // toInt truncates toward zero, so a value of 0.456 would show 45% and 1.0 shows 100%.
            val s = (100 * value).toInt().toString() + "%"
            Text(
                text = s,
                color = Primary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = endLabel,
                color = OnSurfaceVariant.copy(alpha = 0.6f),
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Parse les commandes de création d'exercice dans la réponse de l'IA
 * Format attendu:
 * [CREATE_EXERCISE]
 * {
 *   "name": "Nom de l'exercice",
 *   "duration": 60,
 *   "category": "souplesse|cardio|force|respiration|equilibre",
 *   "equipment": "Aucun",
 *   "description": "Description courte"
 * }
 * [/CREATE_EXERCISE]
 */
fun parseExerciseCommands(response: String): List<String> {
    // Returns an empty list when the reply has no complete tag pair, and a tag with no closing tag
    // yields nothing.
    val commands = mutableListOf<String>()

    // Lazy matching stops at the first closing tag, so two blocks in one reply stay separate.
    // DOT_MATCHES_ALL lets a block span several lines. For "[CREATE_EXERCISE] {a}
    // [/CREATE_EXERCISE] x [CREATE_EXERCISE]{b}[/CREATE_EXERCISE]" the result is ["{a}", "{b}"].
    val pattern = Regex("\\[CREATE_EXERCISE\\](.*?)\\[/CREATE_EXERCISE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        // Group 1 is the text between the tags, trimmed of surrounding whitespace. It is not
        // checked as JSON here, so a bad body only fails later when it is parsed.
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Parse les commandes de création de muscle dans la réponse de l'IA
 * Format attendu:
 * [CREATE_MUSCLE]
 * {
 *   "name": "Nom du muscle",
 *   "group": "Haut du corps|Bas du corps|Tronc|Mobilité|Autres",
 *   "state": "OK|FATIGUE|DOULEUR|COURBATURE|RECUPERATION|BLESSE",
 *   "strength": 1-10,
 *   "flexibility": 1-10,
 *   "notes": "Notes optionnelles"
 * }
 * [/CREATE_MUSCLE]
 */
fun parseMuscleCommands(response: String): List<String> {
    // Works the same way as parseExerciseCommands, but for CREATE_MUSCLE blocks. The tag names are
    // case-sensitive, so a lowercase tag is not matched.
    val commands = mutableListOf<String>()

    // The escaped brackets match literal [ and ], so the tag name must appear exactly as written.
    val pattern = Regex("\\[CREATE_MUSCLE\\](.*?)\\[/CREATE_MUSCLE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        // Blocks are returned in the order they appear in the reply.
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Crée un exercice à partir d'une commande JSON
 */
fun createExerciseFromCommand(jsonData: String): com.example.exercicephone.data.Exercise {
    // The JSONObject constructor throws on text that is not a JSON object, and getString("name")
    // below throws if name is missing. The other keys fall back to defaults.
    val json = org.json.JSONObject(jsonData)

    // Parser les musclesTarget et musclesSecondary
    val musclesTarget = mutableListOf<String>()
    // Muscle lists are optional and stay empty when their key is absent. If the key holds
    // something other than an array, getJSONArray throws.
    if (json.has("musclesTarget")) {
        val arr = json.getJSONArray("musclesTarget")
        for (i in 0 until arr.length()) {
            // getString converts each element to its string form, so numbers in the array become
            // text.
            musclesTarget.add(arr.getString(i))
        }
    }

    val musclesSecondary = mutableListOf<String>()
    if (json.has("musclesSecondary")) {
        val arr = json.getJSONArray("musclesSecondary")
        for (i in 0 until arr.length()) {
            musclesSecondary.add(arr.getString(i))
        }
    }

    // Duration defaults to 45. The icon is picked from the category, and any category not listed
    // gets the target icon while the raw category string is still stored. A category of yoga
    // therefore keeps category yoga but gets the 🎯 icon. The JSON description goes into technique.
    return com.example.exercicephone.data.Exercise(
        name = json.getString("name"),
        duration = json.optInt("duration", 45),
        icon = when (json.optString("category", "force")) {
            "respiration" -> "🌬️"
            "force" -> "💪"
            "cardio" -> "🏃"
            "souplesse" -> "🤸"
            "equilibre" -> "⚖️"
            else -> "🎯"
        },
        category = json.optString("category", "force"),
        musclesTarget = musclesTarget,
        musclesSecondary = musclesSecondary,
        equipment = json.optString("equipment", "Aucun"),
        technique = json.optString("description", "")
    )
}

/**
 * Crée un muscle à partir d'une commande JSON
 */
fun createMuscleFromCommand(jsonData: String): com.example.exercicephone.data.models.UserMuscle {
    // Throws if the text is not a JSON object or if name is missing. Every other field falls back
    // to a default.
    val json = org.json.JSONObject(jsonData)

    // State matching is case-sensitive: "FATIGUE" maps to FATIGUE, but "fatigue" or a missing
    // state maps to OK. Strength and flexibility default to 5 and are stored as given. Every
    // muscle built here is marked isCustom.
    return com.example.exercicephone.data.models.UserMuscle(
        name = json.getString("name"),
        group = json.optString("group", "Autres"),
        state = when (json.optString("state", "OK")) {
            "FATIGUE" -> com.example.exercicephone.data.models.MuscleState.FATIGUE
            "DOULEUR" -> com.example.exercicephone.data.models.MuscleState.DOULEUR
            "COURBATURE" -> com.example.exercicephone.data.models.MuscleState.COURBATURE
            "RECUPERATION" -> com.example.exercicephone.data.models.MuscleState.RECUPERATION
            "BLESSE" -> com.example.exercicephone.data.models.MuscleState.BLESSE
            else -> com.example.exercicephone.data.models.MuscleState.OK
        },
        strength = json.optInt("strength", 5),
        flexibility = json.optInt("flexibility", 5),
        notes = json.optString("notes", ""),
        isCustom = true
    )
}

/**
 * Parse les commandes de création de routine dans la réponse de l'IA
 * Format attendu:
 * [CREATE_ROUTINE]
 * {
 *   "name": "Nom de la routine",
 *   "frequency": "DAILY|WEEKLY|CUSTOM",
 *   "restDuration": 30,
 *   "exercises": [
 *     { "name": "Exercice 1", "duration": 60, "category": "yoga", "equipment": "Aucun", "description": "..." },
 *     { "name": "Exercice 2", "duration": 45, "category": "force", "equipment": "Haltères", "description": "..." }
 *   ]
 * }
 * [/CREATE_ROUTINE]
 */
fun parseRoutineCommands(response: String): List<String> {
    // Routine bodies can hold nested objects and arrays. Lazy matching still stops only at the
    // first closing routine tag, so the braces inside the body do not matter.
    val commands = mutableListOf<String>()

    // Since the JSON spans several lines in the format shown above, DOT_MATCHES_ALL is needed for
    // the body to match at all.
    val pattern = Regex("\\[CREATE_ROUTINE\\](.*?)\\[/CREATE_ROUTINE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        // The raw body is returned, and createRoutineFromCommand takes an already parsed
        // JSONObject.
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Parse les commandes de modification de routine dans la réponse de l'IA
 * Format attendu:
 * [MODIFY_ROUTINE]
 * {
 *   "routine_id": "abc123",
 *   "changes": {
 *     "name": "Nouveau nom",
 *     "exercises": [ ... ],
 *     "restDuration": 45
 *   }
 * }
 * [/MODIFY_ROUTINE]
 */
fun parseModifyCommands(response: String): List<String> {
    // Extracts MODIFY_ROUTINE bodies in the same way. Nothing here reads routine_id or changes.
    val commands = mutableListOf<String>()

    // Only the MODIFY_ROUTINE tag pair is matched, so create tags in the same reply are left for
    // the other parsers.
    val pattern = Regex("\\[MODIFY_ROUTINE\\](.*?)\\[/MODIFY_ROUTINE\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        // Each body is trimmed but otherwise kept as written.
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Parse les commandes d'analyse dans la réponse de l'IA
 * Format attendu:
 * [ANALYZE_ROUTINES]
 * {
 *   "routineIds": ["id1", "id2"]  // optionnel, si vide ou absent = toutes les routines
 * }
 * [/ANALYZE_ROUTINES]
 */
fun parseAnalyzeCommands(response: String): List<String> {
    // An analyze block whose body is empty, or holds only whitespace, still yields one entry: an
    // empty string.
    val commands = mutableListOf<String>()

    // Same lazy, multi-line pattern as the other parsers, with the ANALYZE_ROUTINES tag.
    val pattern = Regex("\\[ANALYZE_ROUTINES\\](.*?)\\[/ANALYZE_ROUTINES\\]", RegexOption.DOT_MATCHES_ALL)
    val matches = pattern.findAll(response)

    for (match in matches) {
        // The list holds one entry per complete tag pair, in reply order.
        val jsonContent = match.groupValues[1].trim()
        commands.add(jsonContent)
    }

    return commands
}

/**
 * Crée une routine à partir d'une commande JSON
 * Chaque exercice de la commande est créé via createExerciseFromCommand
 */
fun createRoutineFromCommand(
    json: org.json.JSONObject,
    viewModel: HealthViewModel
): com.example.exercicephone.data.Routine {
    // Parser les exercices (liste vide si absente)
    val exercises = mutableListOf<com.example.exercicephone.data.Exercise>()

    // A missing exercises key gives a routine with no exercises. If exercises is present but not
    // an array, or an element is not an object, an exception is thrown.
    if (json.has("exercises")) {
        val exercisesArray = json.getJSONArray("exercises")
        for (i in 0 until exercisesArray.length()) {
            val exerciseJson = exercisesArray.getJSONObject(i)
            // Each exercise is turned back into text and passed through createExerciseFromCommand,
            // so it gets the same defaults and icon rules. One exercise with no name throws and
            // stops the whole routine.
            exercises.add(createExerciseFromCommand(exerciseJson.toString()))
        }
    }

    // Parser la fréquence
    val frequencyStr = json.optString("frequency", "WEEKLY").uppercase()
    // The value is uppercased first, so "daily" maps to DAILY. A missing or unknown frequency
    // becomes WEEKLY.
    val frequency = when (frequencyStr) {
        "DAILY" -> com.example.exercicephone.data.Frequency.DAILY
        "WEEKLY" -> com.example.exercicephone.data.Frequency.WEEKLY
        "CUSTOM" -> com.example.exercicephone.data.Frequency.CUSTOM
        else -> com.example.exercicephone.data.Frequency.WEEKLY
    }

    // Parser la catégorie (termes français ou anglais)
    val categoryStr = json.optString("category", "physical")
    // A missing category defaults to "physical". That word is not in the mapping list, so it
    // reaches the else branch, which also returns physical.
    val category = mapCategoryToDomain(categoryStr)

    // The id is built from the current time in milliseconds. Rest duration defaults to 30, and
    // name is required, so a routine without a name throws here.
    return com.example.exercicephone.data.Routine(
        id = "routine_${System.currentTimeMillis()}",
        name = json.getString("name"),
        exercises = exercises,
        restDuration = json.optInt("restDuration", 30),
        frequency = frequency,
        category = category,
        createdByAI = true  // Marquer comme générée par l'IA
    )
}



/**
 * Lowercases the input, then maps French or English words to one of five domain strings: physical,
 * mental, nutrition, sleep, focus. Matching is exact, accents included, so "Méditation" maps to
 * mental, while "meditation" without the accent falls to the else branch and maps to physical. Any
 * word not listed also maps to physical.
 */
private fun mapCategoryToDomain(category: String): String = when (category.lowercase()) {
    // Français
    "physique" -> "physical"
    "cardio" -> "physical"
    "musculation" -> "physical"
    "souplesse" -> "physical"
    "force" -> "physical"
    "entraînement" -> "physical"
    "exercice" -> "physical"
    "étirement" -> "physical"
    "yoga" -> "mental"
    "méditation" -> "mental"
    "relaxation" -> "mental"
    "respiration" -> "mental"
    "détente" -> "mental"
    "nutrition" -> "nutrition"
    "alimentation" -> "nutrition"
    "repas" -> "nutrition"
    "manger" -> "nutrition"
    "sommeil" -> "sleep"
    "repos" -> "sleep"
    "coucher" -> "sleep"
    "dormir" -> "sleep"
    "travail" -> "focus"
    "concentration" -> "focus"
    "étude" -> "focus"
    "productivité" -> "focus"
    "mental" -> "mental"
    "stress" -> "mental"
    "mindfulness" -> "mental"
    // Anglais
    "fitness" -> "physical"
    "workout" -> "physical"
    "sport" -> "physical"
    "stretching" -> "physical"
    "full body" -> "physical"
    "breathing" -> "mental"
    "diet" -> "nutrition"
    "sleep" -> "sleep"
    "focus" -> "focus"
    "productivity" -> "focus"
    else -> "physical"
}

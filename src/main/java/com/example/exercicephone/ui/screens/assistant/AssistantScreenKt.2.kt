package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

// Small helpers for the assistant screen's state. Each one reads or writes a single mutable state value.
internal fun readMessages(messages: MutableState<List<ChatMessage>>): List<ChatMessage> {
    // Reading value during composition subscribes the caller, so a later write re-runs that part
    // of the screen.
    return messages.value
}

/**
 * Readers are told of a change only when a new list is assigned to value, so adding a message
 * means building a new list and passing it here.
 */
internal fun writeMessages(messages: MutableState<List<ChatMessage>>, value: List<ChatMessage>) {
    messages.value = value
}

internal fun readInputText(inputText: MutableState<String>): String {
    return inputText.value
}

internal fun writeInputText(inputText: MutableState<String>, value: String) {
    inputText.value = value
}

internal fun readIsTyping(isTyping: MutableState<Boolean>): Boolean {
    return isTyping.value
}

internal fun writeIsTyping(isTyping: MutableState<Boolean>, value: Boolean) {
    isTyping.value = value
}

private fun readShowClearDialog(showClearDialog: MutableState<Boolean>): Boolean {
    return showClearDialog.value
}

internal fun writeShowClearDialog(showClearDialog: MutableState<Boolean>, value: Boolean) {
    showClearDialog.value = value
}

private fun readShowPersonalityDialog(showPersonalityDialog: MutableState<Boolean>): Boolean {
    return showPersonalityDialog.value
}

internal fun writeShowPersonalityDialog(showPersonalityDialog: MutableState<Boolean>, value: Boolean) {
    showPersonalityDialog.value = value
}

private fun readCurrentPersonality(currentPersonality: MutableState<AIPersonality>): AIPersonality {
    return currentPersonality.value
}

private fun writeCurrentPersonality(currentPersonality: MutableState<AIPersonality>, value: AIPersonality) {
    currentPersonality.value = value
}

/**
 * Search mode is a plain string; no value is checked here.
 */
internal fun readSearchMode(searchMode: MutableState<String>): String {
    return searchMode.value
}

private fun writeSearchMode(searchMode: MutableState<String>, value: String) {
    searchMode.value = value
}

private fun readShowMenu(showMenu: MutableState<Boolean>): Boolean {
    return showMenu.value
}

internal fun writeShowMenu(showMenu: MutableState<Boolean>, value: Boolean) {
    showMenu.value = value
}

/*
 * Builds a text-change callback that writes each new value into the shared note state.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun NoteTextChangeHandler(noteText: MutableState<String>): (String) -> Unit =
    { noteText.value = it }

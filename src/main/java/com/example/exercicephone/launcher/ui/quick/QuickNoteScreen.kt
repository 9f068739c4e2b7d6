/*
 * Builds the quick-note screen as a scrolling column over a vertical gradient. It owns the note
 * text, the saving flag and a coroutine scope, and passes them to the header content, the particle
 * strip and the text field, so all three react to the same state. A looping animation feeds the
 * particle strip while the user types.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * QuickNoteScreen - Rapid note entry screen
 */
@Composable
fun QuickNoteScreen(
    healthViewModel: HealthViewModel,
    onBack: () -> Unit
) {
    // remember keeps these states across recompositions but not across configuration changes, so
    // typed text is lost on rotation.
    val noteText = remember { mutableStateOf("") }
    val isSaving = remember { mutableStateOf(false) }
    // This scope is cancelled when the screen leaves composition, which cancels any pending save
    // delay and skips its onBack.
    val coroutineScope = rememberCoroutineScope()

    // Animated particles
    val infiniteTransition = rememberInfiniteTransition()
    // The value rises linearly from 0 to 1 over 5000 ms, then jumps back to 0 and repeats.
    val particleOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(5000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        BackgroundDark,
                        BackgroundDarkEnd
                    )
                )
            ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // QuickNoteItemContent is called with all shared state, and its result is invoked with
        // this item's scope as the argument.
        item { QuickNoteItemContent(onBack, noteText, isSaving, healthViewModel, coroutineScope)(this) }
        item { QuickNoteParticles(particleOffset, noteText) }
        item { QuickNoteField(noteText) }
    }
}

// Particles drift over the field while a note is being written.
@Composable
private fun QuickNoteParticles(particleOffset: Float, noteText: MutableState<String>) {
    // rememberUpdatedState keeps the same State object across recompositions and refreshes its
    // value each frame, so the draw callback reads the current offset without being rebuilt.
    val offset = rememberUpdatedState(particleOffset)
    // isNotEmpty is used here, so whitespace-only text still shows the 40 dp strip even though the
    // save icon stays faded.
    if (noteText.value.isNotEmpty()) Canvas(modifier = Modifier.fillMaxWidth().height(40.dp), onDraw = ParticleCanvasDraw(offset))
}

@Composable
private fun QuickNoteField(noteText: MutableState<String>) {
    // The field shows noteText.value, and its edits go to a handler built over that same state.
    OutlinedTextField(
        value = noteText.value,
        onValueChange = NoteTextChangeHandler(noteText),
        modifier = Modifier.fillMaxWidth().height(240.dp),
        placeholder = { Text("Écrivez votre note...") }
    )
}

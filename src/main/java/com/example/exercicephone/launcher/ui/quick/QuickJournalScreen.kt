/*
 * Lets the user write a free-text note for today, save it through the health view model and leave
 * the screen. QuickJournalScreen holds the draft and a saving flag, and shows a date heading, a
 * JournalTextCard bound to the draft and a save button. JournalTextCard stacks a transparent text
 * field over a line that sweeps across the card in a loop. QuickPromptChip is a small rounded
 * clickable label.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import com.example.exercicephone.viewmodel.HealthViewModel

import com.example.exercicephone.data.models.JournalEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

@Composable
fun QuickJournalScreen(healthViewModel: HealthViewModel, onBack: () -> Unit) {
    // Held with remember, not rememberSaveable, so the draft is lost if the composition is
    // recreated, for example on rotation.
    var journalText by remember { mutableStateOf("") }
    var isSaving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Computed once when the screen enters composition, so the heading stays on the same day if
    // the screen is left open past midnight. French day names come out in lowercase, so only the
    // first character is capitalised.
    val currentDate = remember {
        val sdf = SimpleDateFormat("EEEE d MMMM yyyy", Locale.FRENCH)
        val raw = sdf.format(Date())
        raw.replaceFirstChar { it.uppercase() }
    }

    // The same onBack callback is passed here and is also called after a save.
    SwipeableQuickScreen(onBack = onBack) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(BackgroundDark, BackgroundDarkEnd))),
            contentPadding = PaddingValues(16.dp, 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Text(
                    text = currentDate,
                    color = OnBackgroundDark.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            item {
                JournalTextCard(text = journalText, onTextChange = { journalText = it })
            }
            // The button is enabled only while no save is marked in progress and the draft has at
            // least one non-whitespace character, so empty or blank notes cannot be submitted.
            item {
                // The stored date uses the yyyy-MM-dd pattern, separate from the French heading.
                // isSaving is set before saveJournalEntry is called, which disables the button
                // against a second tap.
                Button(
                    onClick = {
                        isSaving = true
                        healthViewModel.saveJournalEntry(
                            JournalEntry(date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), note = journalText)
                        )
                        scope.launch {
                            // This runs in the composition's coroutine scope after onClick
                            // returns. It clears the draft and the flag, then navigates back;
                            // nothing here waits for the save to finish.
                            journalText = ""
                            isSaving = false
                            onBack()
                        }
                    },
                    enabled = !isSaving && journalText.isNotBlank()
                ) {
                    Text("Enregistrer")
                }
            }
        }
    }
}

@Composable
internal fun JournalTextCard(text: String, onTextChange: (String) -> Unit) {
    val infiniteTransition = rememberInfiniteTransition()
    // The value rises linearly from 0 to 1 over 3000 ms, then jumps back to 0
    // (RepeatMode.Restart), and the loop never ends.
    val writingProgress by infiniteTransition.animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart)
    )

    KinosGlassCard(
        modifier = Modifier.fillMaxWidth().height(280.dp),
        contentPadding = 18.dp
    ) {
        // Box draws its children in order, so the Canvas line sits underneath the text field.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Faint writing line that sweeps across the card in a loop
            Canvas(modifier = Modifier.fillMaxSize().alpha(0.15f)) {
                // The line runs along the bottom edge from x = 0 to width × progress. On a 300 px
                // wide canvas at progress 0.5, it ends at x = 150.
                drawLine(
                    color = Secondary,
                    start = Offset(0f, size.height),
                    end = Offset(size.width * writingProgress, size.height),
                    strokeWidth = 2.dp.toPx()
                )
            }
            // Both container and border colours are transparent, so only the card's own background
            // and the faint line show behind the text.
            OutlinedTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier.fillMaxSize().padding(8.dp),
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    color = OnBackgroundDark,
                    fontWeight = FontWeight.Light,
                    lineHeight = 24.sp
                ),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = Secondary,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                ),
                placeholder = {
                    Text("Écrivez ici…")
                }
            )
        }
    }
}

@Composable
internal fun QuickPromptChip(text: String, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(20.dp), color = SurfaceVariantDark.copy(0.5f)) {
        // The positional arguments are the modifier, the colour and the font size. The explicit
        // 11.sp size and dimmed colour take precedence over the labelSmall style values.
        Text(text, Modifier.padding(horizontal = 12.dp, vertical = 8.dp), OnBackgroundDark.copy(0.7f), 11.sp, fontWeight = FontWeight.Light, style = MaterialTheme.typography.labelSmall)
    }
}

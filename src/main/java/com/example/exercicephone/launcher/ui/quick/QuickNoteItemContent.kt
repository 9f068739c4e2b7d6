package com.example.exercicephone.launcher.ui.quick

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.onBackgroundDark
import com.example.exercicephone.ui.theme.warningDark
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the content lambda for a lazy list item. The caller owns the note text and saving flag,
 * so they outlive this row.
 */
@Composable
internal fun QuickNoteItemContent(
    onBack: () -> Unit,
    noteText: MutableState<String>,
    isSaving: MutableState<Boolean>,
    healthViewModel: HealthViewModel,
    scope: CoroutineScope
): @Composable LazyItemScope.() -> Unit =
    { Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(40.dp)
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "Retour"
            )
        }

        Text(
            text = "Note Rapide",
            fontSize = 18.sp,
            fontWeight = FontWeight.Light,
            color = onBackgroundDark
        )

        // The enabled condition matches the onClick guard, so text that is empty or only
        // whitespace can never be saved.
        IconButton(
            onClick = {
                if (noteText.value.isNotBlank() && !isSaving.value) {
                    // The flag is set before launching, so a second tap before the coroutine runs
                    // fails the guard and saves nothing twice.
                    isSaving.value = true
                    scope.launch {
                        // The text is read when the coroutine runs. It is cleared and the flag
                        // reset only after addQuickNote returns.
                        healthViewModel.addNote(noteText.value)
                        noteText.value = ""
                        isSaving.value = false
                        // Leaves only after the state is reset, so the next visit starts empty and
                        // not saving.
                        onBack() // Retour au launcher après sauvegarde
                    }
                }
            },
            modifier = Modifier.size(40.dp),
            enabled = noteText.value.isNotBlank() && !isSaving.value
        ) {
            // Swaps the check icon for a spinner while isSaving is true.
            AnimatedContent(
                targetState = isSaving.value,
                transitionSpec = {
                    (fadeIn() + scaleIn()) togetherWith (fadeOut() + scaleOut())
                },
                label = "SaveIcon"
            ) { saving ->
                if (saving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 2.dp,
                        color = warningDark
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "Sauvegarder",
                        tint = warningDark
                    )
                }
            }
        }
    } }

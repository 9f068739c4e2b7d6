/*
 * Shows a transcription as gray 14sp text with 16dp padding. When the transcription is null, it
 * shows a placeholder asking the user to configure OpenAI in the settings, drawn in faded italic.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fonction @Composable pour la transcription, ou un message lorsqu'elle n'est pas disponible
 */
@Composable
fun ColumnScope.TranscriptionText(
    transcription: String?
) {
    // The color and font style repeat the text's null test, so the placeholder always appears with
    // its faded italic look. Font size and line height are the same in both cases.
    Text(
        text = transcription ?: "Transcription non disponible\n(Configurez OpenAI dans les paramètres pour activer)",
        modifier = Modifier.padding(16.dp),
        color = if (transcription != null)
            Color.Gray
        else
            Color.Gray.copy(alpha = 0.5f),
        fontSize = 14.sp,
        fontStyle = if (transcription == null)
            FontStyle.Italic
        else
            FontStyle.Normal,
        lineHeight = 20.sp
    )
}

/*
 * Renders a note card inside a column: a header row with a title and a button that toggles zen
 * mode, an outlined text field bound to the note text, and a word count once text exists. Both
 * values are MutableState holders passed in by the caller, so the card reads and writes them
 * directly, and every read of them here recomposes when they change. Zen mode enlarges padding,
 * font size, line height and the line range, and swaps the background, cursor and border colours.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * Keeps no state of its own. If the caller created new holders on each recomposition, typed text
 * and the zen toggle would be lost.
 */
internal class NoteCardContent(
    private val isZenMode: MutableState<Boolean>,
    private val noteText: MutableState<String>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(if (isZenMode.value) 20.dp else 16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Note du jour",
                    color = OnBackgroundDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // Flipping the shared flag makes every isZenMode.value read in this function
                // recompose with its other branch.
                IconButton(
                    onClick = {
                        isZenMode.value = !isZenMode.value
                    },
                    modifier = Modifier.size(32.dp)
                ) {
                    ZenModeIcon(isZenMode.value)
                }
            }
            Spacer(Modifier.height(12.dp))
            // Value and onValueChange form a loop: each keystroke writes noteText, and
            // recomposition feeds it back. Without that write, the field would keep showing the
            // old text.
            OutlinedTextField(
                value = noteText.value,
                onValueChange = { noteText.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = if (isZenMode.value) BackgroundDarkEnd else SurfaceVariantDark,
                        shape = RoundedCornerShape(12.dp)
                    ),
                textStyle = LocalTextStyle.current.copy(
                    fontSize = if (isZenMode.value) 16.sp else 15.sp,
                    lineHeight = if (isZenMode.value) 26.sp else 24.sp
                ),
                placeholder = { Text(if (isZenMode.value) "Écrivez librement..." else "Comment s'est passée votre journée ?", color = OnSurfaceVariant) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    autoCorrect = true,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default
                ),
                maxLines = if (isZenMode.value) 20 else 8,
                minLines = if (isZenMode.value) 12 else 4,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = OnBackgroundDark,
                    unfocusedTextColor = OnSurfaceVariant,
                    focusedContainerColor = if (isZenMode.value) BackgroundDarkEnd else SurfaceVariantDark,
                    unfocusedContainerColor = if (isZenMode.value) BackgroundDarkEnd else SurfaceVariantDark,
                    cursorColor = if (isZenMode.value) Secondary else Primary,
                    focusedBorderColor = if (isZenMode.value) Secondary.copy(alpha = 0.3f) else Primary.copy(
                        alpha = 0.5f
                    ),
                    unfocusedBorderColor = Color.Transparent
                )
            )

            // The count is hidden only for empty text. Whitespace-only text still shows "0 mots".
            if (noteText.value.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                // A leading or trailing space yields empty pieces, which the filter drops. For
                // example, "  bonjour le monde " splits into "", "bonjour", "le", "monde", "" and
                // counts 3.
                val wordCount = noteText.value.split("\\s+".toRegex()).filter { it.isNotEmpty() }.size
                // Align comes from the inner Column's scope and pushes the count to the right
                // edge.
                Text(
                    text = "$wordCount mots",
                    modifier = Modifier.align(Alignment.End),
                    color = Color.Gray.copy(alpha = 0.5f),
                    fontSize = 11.sp
                )
            }
        }
    }
}

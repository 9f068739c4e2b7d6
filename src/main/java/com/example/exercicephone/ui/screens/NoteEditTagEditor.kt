/*
 * Shows the note editor's tag entry: a "+" chip while the draft in newTag is empty, otherwise a
 * pill-shaped row with a text field and a check button. The keyboard Done action and the check
 * button commit the same way. Each trims the draft, adds it to tags only if it is non-blank and
 * not already there, and then clears the draft. newTag and tags are state owned by the caller, and
 * writes to them drive recomposition.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.DividerDark

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.NoteEditTagEditor(newTag: MutableState<String>, tags: MutableState<List<String>>) {
    // The branch is chosen from newTag on every recomposition. Clearing the draft, by a commit or
    // by deleting its text, swaps the row back for the chip. A draft of only spaces is not empty
    // and keeps the row.
    if (newTag.value.isEmpty()) {
        InputChip(
            selected = false,
            onClick = { newTag.value = "" },
            label = { Text("+") },
            modifier = Modifier.height(28.dp),
        )
    } else {
        // Height 28dp matches the chip, and a 14dp corner radius is half of it, which rounds both
        // ends into a pill.
        Row(
            modifier = Modifier
                .height(28.dp)
                .background(SurfaceVariantDark, RoundedCornerShape(14.dp))
                .padding(horizontal = 8.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The field displays the text without leading blanks while newTag keeps the raw input,
            // and the tag is trimmed when it is committed.
            val trimmed = newTag.value.trimStart()
            // The field is fixed at 80dp and single-line, and its Done IME action triggers the
            // commit below.
            TextField(
                value = trimmed,
                onValueChange = { newTag.value = it },
                modifier = Modifier.width(80.dp),
                textStyle = LocalTextStyle.current.copy(fontSize = 11.sp),
                placeholder = { Text("Tag", fontSize = 11.sp) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        val tag = newTag.value.trim()
                        if (tag.isNotBlank() && tag !in tags.value) {
                            // A new list is built and assigned so the state value itself changes.
                            // For example, tags [a] with the draft " b " becomes [a, b], while the
                            // draft "a" or "   " leaves tags unchanged.
                            val localTags = ArrayList(tags.value)
                            localTags.add(tag)
                            tags.value = localTags
                        }
                        newTag.value = ""
                    }
                ),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedIndicatorColor = Primary,
                    unfocusedIndicatorColor = DividerDark,
                ),
            )
            // Repeats the Done handler so a tag can be committed without the keyboard; the two
            // blocks must stay alike.
            IconButton(
                onClick = {
                    val tag = newTag.value.trim()
                    if (tag.isNotBlank() && tag !in tags.value) {
                        val localTags = ArrayList(tags.value)
                        localTags.add(tag)
                        tags.value = localTags
                    }
                    newTag.value = ""
                },
                modifier = Modifier.size(20.dp),
            ) {
                // The 12dp icon inside the 20dp button leaves 4dp on each side.
                Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(12.dp))
            }
        }
    }
}

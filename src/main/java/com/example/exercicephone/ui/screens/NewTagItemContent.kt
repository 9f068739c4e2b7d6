/*
 * Renders the input slot of a tag list. While the shared new-tag text is empty, it shows a "+"
 * chip; once the text holds anything, it shows a text field with a check button. Clicking the chip
 * puts a single space in the text, which is enough to switch to the editor. Pressing Done or the
 * check button trims the text, appends it to the tag list unless it is blank or already there, and
 * then clears the text. Both states belong to the caller, so each write here recomposes whoever
 * reads them.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.background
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
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/** Élément de la liste des étiquettes servant à saisir une nouvelle étiquette (NotesScreen.kt:254). */
internal class NewTagItemContent(
    private val newTagState: MutableState<String>,
    private val tagsState: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val newTag = newTagState.value
        // The branch depends on emptiness, not blankness. The " " written by the chip still shows
        // the editor; only "" brings the chip back.
        if (newTag.isNotEmpty()) {
            Row(modifier = Modifier.height(28.dp)
                .background(color = SurfaceVariantDark, shape = RoundedCornerShape(14.dp))
                .padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Only leading blanks are removed, so trailing spaces stay visible while typing.
                // Stored " " displays as "", and stored " ab" displays as "ab".
                val trimmedTag = newTag.trimStart()
                val textStyle = LocalTextStyle.current.copy(fontSize = 11.sp, color = OnBackgroundDark)
                // Transparent container and indicator colours let the field blend into the row's
                // rounded background.
                val colors = TextFieldDefaults.colors(focusedTextColor = OnBackgroundDark, unfocusedTextColor = OnBackgroundDark, focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent, focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent)
                // The callback receives the edited displayed text, not the stored one. Typing "a"
                // over the seeded " " therefore stores "a", and the leading space disappears.
                val onValueChange: (String) -> Unit = { v -> newTagState.value = v }
                // The field shows the text without leading blanks and stores what is typed. Clearing the field
                // stores "" and switches back to the "+" chip.
                TextField(value = trimmedTag, onValueChange = onValueChange, textStyle = textStyle, singleLine = true,
                    placeholder = { Text(text = "Tag") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        val tag = newTagState.value.trim()
                        if (tag.isNotEmpty() && tag !in tagsState.value) {
                            // The duplicate check is exact and case-sensitive, so "Work" and
                            // "work" can both be added. A new list is assigned rather than
                            // mutated, so readers of the state see the change.
                            val updatedTags = tagsState.value + tag
                            tagsState.value = updatedTags
                        }
                        newTagState.value = ""
                    }),
                    modifier = Modifier.width(80.dp),
                    colors = colors)
                // These are the same commit steps as the keyboard Done action. A change to one
                // must also be made to the other.
                IconButton(onClick = {
                    val tag = newTagState.value.trim()
                    if (tag.isNotEmpty() && tag !in tagsState.value) {
                        val updatedTags = tagsState.value + tag
                        tagsState.value = updatedTags
                    }
                    newTagState.value = ""
                }, modifier = Modifier.size(20.dp)) { Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = OnBackgroundDark, modifier = Modifier.size(12.dp)) }
            }
        } else {
            // A single space, rather than "", is what switches the branch above to the editor.
            // trimStart hides the space, and trim drops it on commit.
            InputChip(selected = false, onClick = {
                newTagState.value = " "
            }, label = { Text(text = "+") }, modifier = Modifier.height(28.dp))
        }
    }
}

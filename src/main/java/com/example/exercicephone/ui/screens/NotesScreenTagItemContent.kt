/*
 * Shows one tag, looked up by index, as a chip. Its trailing close icon removes that tag from the
 * shared tag state. Clicking the chip body does nothing; only the icon acts.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnBackgroundDark

/** Puce affichant une étiquette de la liste. */
class NotesScreenTagItemContent(
    private val items: List<String>,
    private val tagsStateInlined: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
        val tag = items[index]
        InputChip(selected = false, onClick = {
        }, label = {
            Text(color = OnBackgroundDark, text = tag, style = MaterialTheme.typography.labelSmall)
        }, modifier = Modifier.height(28.dp), trailingIcon = {
            Icon(imageVector = Icons.Default.Close, contentDescription = null, modifier = Modifier.clickable {
                // Removal matches by value, not position, and drops every equal entry. For
                // example, ["a","b"] minus "a" gives ["b"]. Assigning a new list makes readers
                // recompose.
                tagsStateInlined.value = tagsStateInlined.value.filterNot { it == tag }
            }, tint = OnBackgroundDark)
        })
    }
}

/*
 * Shows one tag from items as a Material 3 input chip whose close icon removes that tag from the
 * shared tags state. Tapping the chip body does nothing; only the trailing icon changes state, and
 * that new list makes the chip list recompose.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.NoteEditItemsContent(items: List<String>, index: Int, tags: MutableState<List<String>>) {
    // index must lie within items, or this lookup throws.
    val tag = items[index]
    // On close, tags.value minus tag builds a new list without the first entry equal to tag.
    InputChip(
        selected = false,
        onClick = {},
        label = { Text(tag, style = MaterialTheme.typography.labelSmall) },
        modifier = Modifier.height(28.dp),
        trailingIcon = {
            Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.clickable { tags.value = tags.value - tag })
        },
    )
}

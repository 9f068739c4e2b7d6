/*
 * Renders a full-size note editor bound to a text state owned by the caller. Reads and writes go
 * through the MutableState delegate, so each keystroke lands straight in the caller's state. The
 * caller can therefore read or save the note without any callback from this composable.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.Primary

@Composable
fun ColumnScope.NoteTextFieldContent(
    noteTextState: MutableState<String>
) {
    // The property delegate lets onValueChange assign back into noteTextState, keeping the field
    // and the caller's value in sync.
    var noteText by noteTextState

    // Transparent container colors leave only the indicator line to mark the field: Primary when
    // focused and DividerDark otherwise. fillMaxSize makes the field take all the space the column
    // gives it.
    TextField(
        value = noteText,
        onValueChange = { noteText = it },
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        placeholder = {
            Text(
                "Use this space for your note. Use the other boxes for date, and a recording to help you write up your note...",
                color = Color.Gray
            )
        },
        textStyle = LocalTextStyle.current.copy(
            fontSize = 16.sp,
            lineHeight = 24.sp
        ),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            focusedIndicatorColor = Primary,
            unfocusedIndicatorColor = DividerDark
        )
    )
}

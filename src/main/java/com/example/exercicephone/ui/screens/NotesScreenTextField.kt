/*
 * Renders a full-size, borderless text field for note entry whose text lives in a MutableState
 * supplied by the caller. Each keystroke writes the new text back into that state. The field reads
 * that state during composition, so it redraws whenever any holder of the state changes it. As a
 * ColumnScope extension, it can only be called inside a Column.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.Primary

class NotesScreenTextField(
    private val noteText: MutableState<String>
) {
    @Composable
    internal fun ColumnScope.NotesTextField() {
        TextField(
            value = noteText.value,
            onValueChange = { noteText.value = it },
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            textStyle = LocalTextStyle.current.copy(
                color = OnBackgroundDark,
                fontSize = 16.sp,
                lineHeight = 24.sp
            ),
            placeholder = {
                Text(
                    text = "Commencez à prendre vos notes ici...",
                    color = OnBackgroundDark.copy(alpha = 0.5f),
                    fontSize = 16.sp
                )
            },
            colors = TextFieldDefaults.colors(
                focusedTextColor = OnBackgroundDark,
                unfocusedTextColor = OnBackgroundDark,
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Primary,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            )
        )
    }
}

/*
 * Picks a button's icon and label from whether a next-step callback exists. The callback is only
 * tested for null here and never called, so the click is handled by the caller. As a RowScope
 * extension, it must run inside a Row-like scope such as a button's content.
 */
package com.example.exercicephone.ui.components.timer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Arrow and "Suivant" when a next step exists, otherwise check and "OK"
@Composable
internal fun RowScope.TimerCompletionScreenButtonContent(onNext: (() -> Unit)?) {
    // A null description marks the icon as decorative, and the text label carries the meaning for
    // screen readers.
    Icon(
        imageVector = if (onNext != null) Icons.Default.ArrowForward else Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    // Uses the same null test as the icon, so the icon and label always match.
    Text(
        text = if (onNext != null) "Suivant" else "OK"
    )
}

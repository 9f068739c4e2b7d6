/*
 * Draws the inside of the API key test button. While the test runs it shows a small spinner and a
 * progress label; otherwise it shows a science icon and the prompt to test the key. The caller's
 * isTestingKey state picks the branch.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Science
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ApiKeyDialogTestButtonContent(isTestingKey: MutableState<Boolean>) {
    // Reading the state here makes the row redraw when a test starts or ends. Both branches keep a
    // 16 dp graphic and an 8 dp gap, so the button width stays close.
    if (isTestingKey.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
        Text("Test en cours...")
    } else {
        Icon(
            Icons.Outlined.Science,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text("Tester la clé API")
    }
}

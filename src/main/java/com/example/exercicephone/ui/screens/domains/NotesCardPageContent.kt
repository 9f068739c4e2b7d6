/*
 * Renders one page of the notes card, choosing the layout from an integer state. Page 0 shows the
 * note icon labelled "Menu", and page 1 shows the microphone icon with a recording label. Each
 * page stacks a 50dp canvas above 11sp text. The pulse scale comes from a State owned by the
 * caller, and only the microphone page applies it.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.ErrorDark

/**
 * Onglet 0 : Icône note (style menu)
 * Onglet 1 : Icône micro
 */
class NotesCardPageContent(private val pulseScale: State<Float>) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, targetState: Int) {
        // Any targetState other than 0 or 1 emits nothing.
        when (targetState) {
            0 -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The drawer object is passed as the onDraw lambda itself, with no wrapping.
                Canvas(modifier = Modifier.size(50.dp), onDraw = NotesCardNoteDrawer)
                Text("Menu", color = DividerDark, fontSize = 11.sp, fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodySmall)
            }
            1 -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Reading pulseScale.value here makes this page recompose as the pulse changes.
                // The scale modifier enlarges the drawing around its centre without changing the
                // 50dp space it takes in the layout.
                Canvas(modifier = Modifier.size(50.dp).scale(pulseScale.value), onDraw = NotesCardMicDrawer)
                Text("🎙️ Enregistrer", color = ErrorDark.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/*
 * Draws a note-sheet icon as a Canvas onDraw function: a filled, outlined rectangle with three
 * short ruled lines inside. Positions are fractions of the canvas size, while the stroke widths
 * are converted from dp to pixels through the DrawScope.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.Secondary

// Icône note
object NotesCardNoteDrawer : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // One closed path serves for both the fill and the outline, so the two always line up.
        val noteRect = Path()
        noteRect.moveTo(canvas.size.width * 0.25f, canvas.size.height * 0.2f)
        noteRect.lineTo(canvas.size.width * 0.75f, canvas.size.height * 0.2f)
        noteRect.lineTo(canvas.size.width * 0.75f, canvas.size.height * 0.8f)
        noteRect.lineTo(canvas.size.width * 0.25f, canvas.size.height * 0.8f)
        noteRect.close()
        canvas.drawPath(noteRect, Secondary.copy(alpha = 0.12f))
        // The outline is drawn after the fill, so the 1dp stroke sits on top.
        canvas.drawPath(noteRect, Secondary.copy(alpha = 0.25f), style = Stroke(width = with(canvas) { 1.dp.toPx() }))

        // Lignes de note
        for (i in 0..2) {
            // i = 0, 1, 2 puts the lines at 35%, 50% and 65% of the height, all within the sheet's
            // 20–80% band.
            val y = canvas.size.height * (0.35f + i * 0.15f)
            canvas.drawLine(
                color = Secondary.copy(alpha = 0.2f),
                start = Offset(canvas.size.width * 0.35f, y),
                end = Offset(canvas.size.width * 0.65f, y),
                strokeWidth = with(canvas) { 0.8f.dp.toPx() },
                cap = StrokeCap.Round
            )
        }
    }
}

/*
 * Draws the top row of the quick journal list: a back button, a centered "Journal" title above the
 * current date, and a save button. The journal text and the saving flag are shared MutableState
 * objects owned by the caller. Reading them here means the row recomposes when either changes, so
 * the save button's enabled state follows them. Saving is handed to QuickJournalSaveAction, which
 * gets the view model, the coroutine scope, both states and the back callback. The button's icon
 * comes from SaveIndicator, built from the same two states.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.CoroutineScope

// Header row of the quick journal list: back button, title with date, save button.
internal class QuickJournalHeaderItem(
    private val onBack: () -> Unit,
    private val currentDate: String,
    private val journalText: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val healthViewModel: HealthViewModel,
    private val scope: CoroutineScope
) {
    /**
     * Invoked inside a lazy list item, taking that item's scope as its argument.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // SpaceBetween pushes the two buttons to the edges, and with three children the title
        // column sits midway between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Both buttons are 40dp, so the equal widths keep the title visually centered in the
            // row.
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(40.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = "Retour",
                    tint = OnBackgroundDark
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Journal",
                    color = OnBackgroundDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Light
                )
                // The date string is displayed exactly as passed in; no formatting happens here.
                Text(
                    text = currentDate,
                    color = OnSurfaceVariant,
                    fontSize = 9.sp,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Saving is only possible with non-blank text and no save in progress
            IconButton(
                onClick = QuickJournalSaveAction(healthViewModel, scope, journalText, isSaving, onBack),
                modifier = Modifier.size(40.dp),
                enabled = !journalText.value.isBlank() && !isSaving.value
            ) {
                // A new SaveIndicator is built from both states and invoked immediately on every
                // recomposition, as is the QuickJournalSaveAction passed to onClick.
                SaveIndicator(isSaving, journalText)()
            }
        }
    }
}

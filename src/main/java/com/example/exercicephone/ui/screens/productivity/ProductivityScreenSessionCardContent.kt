/*
 * Draws the fixed content of a card that offers to log a missed session: a padded row with three
 * stacked text lines on the left and a circular history icon on the right. It takes no parameters
 * and holds no state, so every string, color and size is set here. Being an extension on
 * ColumnScope, it can only be called inside a Column's content.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

@Composable
fun ColumnScope.ProductivityScreenSessionCardContent() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width left after the 48dp icon box, so long text
        // wraps rather than pushing the icon out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The explicit letterSpacing of 1.5sp overrides whatever spacing the labelSmall style
            // carries.
            Text(
                text = "SESSION MANQUÉE",
                style = MaterialTheme.typography.labelSmall,
                color = DividerDark,
                letterSpacing = 1.5.sp
            )
            Text(
                text = "Ajouter une session passée",
                style = MaterialTheme.typography.bodyLarge,
                color = OnBackgroundDark,
                fontWeight = FontWeight.Light
            )
            // This line uses the same DividerDark color as the top label, so only the title stands
            // out in OnBackgroundDark.
            Text(
                text = "Enregistrer une session non tracée",
                style = MaterialTheme.typography.bodySmall,
                color = DividerDark
            )
        }
        
        // A 48dp circle filled with DividerDark; the 24dp icon centered in it leaves 12dp of
        // margin on each side.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(DividerDark, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Screen readers announce this contentDescription, which is separate from the visible
            // French text.
            Icon(
                Icons.Outlined.History,
                contentDescription = "Log Past Session",
                modifier = Modifier.size(24.dp),
                tint = OnSurfaceVariant
            )
        }
    }
}

package com.example.exercicephone.ui.screens.assistant

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * Draws one chat message in a glass card. User messages sit on the right with no label. Assistant
 * messages sit on the left with an "Assistant" label and optional action chips.
 */
@Composable
private fun MessageBubble(
    message: ChatMessage,
    onActionClick: (String) -> Unit
) {
    // Only the alignment changes with the sender. The bubble width is still capped by the card
    // inside.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Bulle glassmorphique
        KinosGlassCard(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .animateContentSize(),
            cornerRadius = if (message.isUser) 16.dp else 18.dp,
            blurRadius = if (message.isUser) 0.15f else 0.12f,
            brightnessLevel = if (message.isUser) 0.22f else 0.18f
        ) {
            // Spacing of 8dp goes between the label, the text and the action row, only for those
            // that are present.
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Label agent
                if (!message.isUser) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .background(Primary.copy(alpha = 0.3f)),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon has no description because the "Assistant" text beside it
                            // already names the sender.
                            Icon(
                                imageVector = Icons.Filled.Psychology,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = Primary
                            )
                        }
                        Text(
                            text = "Assistant",
                            color = OnSurfaceVariant,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Light,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }

                // Assistant text is drawn at 90% alpha so it reads slightly softer than user text.
                Text(
                    text = message.text,
                    color = if (message.isUser) OnBackgroundDark else OnBackgroundDark.copy(alpha = 0.9f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 19.sp,
                    style = MaterialTheme.typography.bodyMedium
                )

                // A null list shows no action row. An empty list still adds a zero-height Row, and
                // the Column's spacedBy then puts an 8dp gap under the text.
                message.actions?.let { actions ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The callback gets only the label, so two actions with the same label
                        // look identical to the caller.
                        actions.forEach { action ->
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(SurfaceVariantDark.copy(alpha = 0.4f))
                                    .clickable { onActionClick(action.label) }
                                    .padding(horizontal = 10.dp, vertical = 6.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = action.label,
                                    color = Primary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Light,
                                    style = MaterialTheme.typography.labelSmall
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

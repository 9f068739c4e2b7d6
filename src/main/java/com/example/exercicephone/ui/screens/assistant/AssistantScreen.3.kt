package com.example.exercicephone.ui.screens.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.AIPersonality
import com.example.exercicephone.data.ResponseLength
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceDark
import com.example.exercicephone.ui.theme.SurfaceVariantDark

// Personality configuration dialog. It keeps the edited personality and the
// chosen preset as state, shows the preset row, the four personality sliders
// and the response length choices, and hands the result to the save callback.
@Composable
private fun PersonalityConfigDialog(
    currentPersonality: AIPersonality,
    onDismiss: () -> Unit,
    onSave: (AIPersonality) -> Unit,
    presets: Map<String, AIPersonality>
) {
    // remember has no key, so the state takes currentPersonality only on first composition and
    // later changes to that argument are ignored. Edits stay local until Save, and Cancel or an
    // outside tap drops them.
    var personality by remember { mutableStateOf(currentPersonality) }
    // Starts as null, so no preset is highlighted on open, even when the current personality
    // equals one. Only a preset click sets it. Slider and length changes leave it as it is.
    var selectedPreset by remember { mutableStateOf<String?>(null) }

    // Neither button closes the dialog itself. Save only passes the edited copy to onSave, so the
    // caller must hide the dialog.
    AlertDialog(
        modifier = Modifier.fillMaxWidth(),
        onDismissRequest = onDismiss,
        title = {
            Column {
                Text(
                    text = "Configurer l'assistant",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Normal,
                    color = OnBackgroundDark
                )
                Text(
                    text = "Personnalisez votre coach IA",
                    style = MaterialTheme.typography.bodySmall,
                    color = OnSurfaceVariant,
                    fontWeight = FontWeight.Light
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Presets rapides
                Text("Préréglages", style = MaterialTheme.typography.labelMedium, color = OnSurfaceVariant, fontWeight = FontWeight.Light)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Only the first three entries in the map's iteration order are shown, which
                    // is insertion order for a map built with mapOf. With fewer entries the boxes
                    // share the row equally through weight(1f). An empty map leaves the row empty.
                    presets.entries.take(3).forEach { (name, preset) ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (selectedPreset == name) SurfaceVariantDark.copy(alpha = 0.6f) else SurfaceVariantDark.copy(alpha = 0.3f))
                                .clickable { selectedPreset = name; personality = preset }
                                .padding(10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The text colour follows the same selected-preset test as the
                            // background, so the two stay in step.
                            Text(name, color = if (selectedPreset == name) OnBackgroundDark else OnSurfaceVariant, fontWeight = FontWeight.Light, fontSize = 11.sp, textAlign = TextAlign.Center)
                        }
                    }
                }

                HorizontalDivider(color = DividerDark)

                // Each callback copies the whole personality and changes one field, so the other
                // sliders, the response length and any preset values are kept.
                PersonalitySlider("Empathie", personality.empathy, { personality = personality.copy(empathy = it) }, "Direct", "Très empathique")
                PersonalitySlider("Analyse", personality.analyticalDepth, { personality = personality.copy(analyticalDepth = it) }, "Simple", "Ultra détaillé")
                PersonalitySlider("Motivation", personality.motivation, { personality = personality.copy(motivation = it) }, "Neutre", "Très motivant")
                PersonalitySlider("Formalité", personality.formality, { personality = personality.copy(formality = it) }, "Amical", "Très formel")

                HorizontalDivider(color = DividerDark)

                // Taille des réponses
                Text("Taille des réponses", style = MaterialTheme.typography.labelMedium, color = OnSurfaceVariant, fontWeight = FontWeight.Light)
                // One choice is shown per enum constant, in declaration order. A new constant
                // shows up here with no change to this code.
                ResponseLength.values().forEach { length ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (personality.responseLength == length) SurfaceVariantDark.copy(alpha = 0.6f) else SurfaceVariantDark.copy(alpha = 0.3f))
                            .clickable { personality = personality.copy(responseLength = length) }
                            .padding(12.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the texts take the free width, which keeps the check
                            // icon at the end of the row even with long descriptions.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(length.label, style = MaterialTheme.typography.bodyMedium, color = OnBackgroundDark, fontWeight = if (personality.responseLength == length) FontWeight.Normal else FontWeight.Light, fontSize = 12.sp)
                                Text(length.description, style = MaterialTheme.typography.bodySmall, color = OnSurfaceVariant, fontSize = 10.sp)
                            }
                            // Only the selected length gets the icon. Its place in the row stays
                            // empty otherwise.
                            if (personality.responseLength == length) {
                                Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = Primary)
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(personality) }) {
                Text("Enregistrer", fontWeight = FontWeight.Normal, color = OnBackgroundDark)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Annuler", color = OnSurfaceVariant, fontWeight = FontWeight.Light)
            }
        },
        containerColor = SurfaceDark
    )
}

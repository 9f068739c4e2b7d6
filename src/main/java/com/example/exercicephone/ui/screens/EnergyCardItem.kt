/*
 * Shows a card where the user picks one of the EnergyLevel values from a row of text buttons. The
 * selected level lives in a MutableState that the caller owns. Each button's click handler comes
 * from selectEnergyAction, which writes that button's level into the state. The state change then
 * recomposes the row and recolors the labels. Because the function extends LazyItemScope, it can
 * only be called inside a lazy list item.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.models.EnergyLevel
import com.example.exercicephone.ui.theme.BackgroundDarkEnd

// Composable pour la section de niveau d'énergie
@Composable
internal fun LazyItemScope.EnergySection(
    selectedEnergyState: MutableState<EnergyLevel>
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = BackgroundDarkEnd
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            Text(
                text = "Niveau d'énergie",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Un bouton par niveau d'énergie
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Buttons follow the declaration order of EnergyLevel and SpaceBetween spreads
                // them across the full width, so adding an entry adds a button here with no other
                // change.
                EnergyLevel.values().forEach { energyLevel ->
                    TextButton(
                        onClick = selectEnergyAction(selectedEnergyState, energyLevel)
                    ) {
                        // Only the label whose level equals the current state value is white and
                        // every other label is gray, so exactly one label stands out.
                        Text(
                            text = energyLevel.label,
                            color = if (selectedEnergyState.value == energyLevel) Color.White else Color.Gray,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}

/*
 * Shows one tappable card per DomainType value, each labelled with the domain's emoji and label.
 * RoutineAgendaScreen wraps each DomainRow in a GlassCard and hands it a lambda that navigates to
 * a route built from the domain's id.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.components.GlassCard
import com.example.exercicephone.viewmodel.HealthViewModel

@Composable
fun RoutineAgendaScreen(nav: NavController, viewModel: HealthViewModel) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // values() returns constants in declaration order, so cards appear in that order and each
        // new constant adds a card.
        DomainType.values().forEach { domain ->
            GlassCard {
                DomainRow(domain.getEmoji(), domain.label) {
                    // The route is "domain/" plus the id's string form, so a matching destination
                    // must be declared in the navigation graph.
                    nav.navigate("domain/${domain.id}")
                }
            }
        }
    }
}

@Composable
private fun DomainRow(icon: String, title: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 4dp padding lies inside the tap area and the whole
    // full-width row triggers onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = "$icon  $title", style = MaterialTheme.typography.titleMedium)
        Text("Ouvrir")
    }
}

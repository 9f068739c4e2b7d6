/*
 * Shows the Health domain: a header with a back button and the score, a fixed canvas drawing, and
 * the domain description and suggestions. Two cards below navigate to the bracelet and sleep
 * routes. The data comes from one view model call made at first composition and reused afterwards.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Domaine Santé : score et conseils du domaine, accès au bracelet et au sommeil. */
@Composable
fun HealthDomainScreen(navController: NavController, viewModel: HealthViewModel) {
    // remember has no key, so getDomainData runs only once while this screen stays in composition.
    // Later recompositions reuse the same result and do not refetch the score or suggestions.
    val domainData = remember { viewModel.getDomainData(DomainType.HEALTH.id) }
    Column(
        Modifier.fillMaxSize().background(BackgroundDark).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The title joins the domain label and the score with a middle dot, so a score of 72
            // reads as the label, a dot, then 72.
            IconButton(onClick = PopBackStackAction(navController), content = lambda2)
            Text(
                "${DomainType.HEALTH.label} · ${domainData.score}",
                color = OnBackgroundDark, style = MaterialTheme.typography.headlineSmall
            )
        }
        // The canvas is a fixed 120 dp square, centred through align, which is available because
        // this is a ColumnScope. Its drawing lambda does not take domainData, so it does not
        // change with the score.
        Canvas(Modifier.size(120.dp).align(Alignment.CenterHorizontally), onDraw = HealthCardCanvasLambda)
        Text(DomainType.HEALTH.description, color = OnBackgroundVariant)
        // One bullet line is added per suggestion, in list order. An empty list adds nothing,
        // leaving the cards directly under the description.
        domainData.suggestions.forEach { Text("• $it", color = OnBackgroundVariant) }
        // The route strings "bracelet" and "sleep" must match destinations registered in the
        // navigation graph; otherwise navigate throws IllegalArgumentException.
        KinosGlassCard(Modifier.fillMaxWidth(), onClick = { navController.navigate("bracelet") }) {
            Text("Bracelet", color = OnBackgroundDark)
        }
        KinosGlassCard(Modifier.fillMaxWidth(), onClick = { navController.navigate("sleep") }) {
            // The sleep card takes its text from DomainType.SLEEP's label rather than a fixed
            // string.
            Text(DomainType.SLEEP.label, color = OnBackgroundDark)
        }
    }
}

/*
 * Shows an end-of-session recap with a header, a check icon, a card of three minute counts with an
 * optional project line, and a home card. The caller supplies every value, and nothing here
 * computes or stores them. Total, focus and break are shown exactly as passed and are not checked
 * against each other. The header's back action and the home card both pop one back-stack entry, so
 * where the user lands depends on what preceded this screen.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.ui.theme.Tertiary

@Composable
fun SessionRecapScreen(
    navController: NavController,
    sessionTotalMinutes: Int,
    sessionFocusMinutes: Int,
    sessionBreakMinutes: Int,
    projectName: String?,
    projectColor: Long?
) {
    // The gradient sits on the outer Box and the Scaffold is transparent, so the gradient shows
    // behind the scaffold; an opaque container color would hide it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BackgroundDark, BackgroundDarkEnd)))
    ) {
        // The Scaffold's paddingValues are applied before the extra 24 dp, so content clears the
        // scaffold's insets and still keeps its own margin.
        Scaffold(
            containerColor = Color.Transparent
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                KinosDetailHeader(
                    title = "Session terminée",
                    icon = Icons.Outlined.CheckCircle,
                    onBackClick = { navController.popBackStack() },
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(32.dp))

                // With a null contentDescription the icon is treated as decorative and
                // accessibility services skip it; the header title carries the same meaning in
                // text.
                Icon(
                    imageVector = Icons.Outlined.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    tint = Secondary
                )

                Spacer(Modifier.height(24.dp))

                Text("Bravo !", color = OnBackgroundDark, fontSize = 32.sp, fontWeight = FontWeight.Light)

                Spacer(Modifier.height(32.dp))

                // Stats Card
                KinosGlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = 16.dp
                ) {
                    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {

                        // Each value is the raw integer with " min" appended, so 25 becomes "25
                        // min" and 90 stays "90 min" with no hour conversion.
                        SessionStatRow(label = "Temps de session total", value = "$sessionTotalMinutes min", color = OnBackgroundDark)
                        SessionStatRow(label = "Temps de deep focus", value = "$sessionFocusMinutes min", color = Secondary)
                        SessionStatRow(label = "Temps de pause", value = "$sessionBreakMinutes min", color = Tertiary)

                        // The project line appears only when a name is given; without a name,
                        // projectColor is ignored entirely.
                        if (projectName != null) {
                            Spacer(Modifier.height(8.dp))
                            // Compose's Color(Long) reads the value as packed ARGB, for example
                            // 0xFF4CAF50; a null color falls back to the theme's Primary.
                            Text("Enregistré dans projet $projectName", modifier = Modifier.fillMaxWidth(),
                                color = projectColor?.let { Color(it) } ?: Primary, fontSize = 16.sp, fontWeight = FontWeight.Light, textAlign = TextAlign.Center)
                        }
                    }
                }

                Spacer(Modifier.height(32.dp))

                // This card pops the back stack exactly like the header's back action, so
                // "Accueil" returns to the previous destination rather than going to a named home
                // route.
                KinosGlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { navController.popBackStack() },
                    contentPadding = 16.dp
                ) {
                    Text(
                        "Accueil",
                        modifier = Modifier.fillMaxWidth(),
                        color = OnBackgroundDark,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Spreads one label and value across the full width, with SpaceBetween pushing the label left and
 * the value right, both centered vertically. The label always uses the muted OnSurfaceVariant
 * color; only the value takes the caller's color.
 */
@Composable
private fun SessionStatRow(label: String, value: String, color: Color) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 16.sp, color = OnSurfaceVariant, fontWeight = FontWeight.Light)
        Text(value, color = color, fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}

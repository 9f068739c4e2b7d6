package com.example.exercicephone.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.AccessibilityNew
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.viewmodel.HealthViewModel

/** The user's muscles by group with their state; a card opens its editor, the header adds one. */
@Composable
fun ManageMusclesScreen(navController: NavController, viewModel: HealthViewModel) {
    // Read on each composition, so coming back from the editor shows the saved changes.
    val groups = viewModel.getUserMuscles().groupBy { it.group }
    Column(modifier = Modifier.fillMaxSize()) {
        KinosDetailHeader(
            title = "Mes muscles",
            icon = Icons.Outlined.AccessibilityNew,
            onBackClick = { navController.popBackStack() },
            onActionClick = { navController.navigate("createMuscle") },
            actionIcon = Icons.Outlined.Add,
            actionContentDescription = "Nouveau muscle"
        )
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            groups.forEach { (group, muscles) ->
                item { KinosSectionHeader(group.ifEmpty { "Autres" }) }
                items(muscles) { muscle ->
                    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = { navController.navigate("editMuscle/${Uri.encode(muscle.name)}") }) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text(muscle.state.emoji, fontSize = 20.sp)
                            Text(muscle.name, color = OnBackgroundDark, modifier = Modifier.weight(1f))
                            Text(muscle.state.label, color = Color(muscle.state.color), fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

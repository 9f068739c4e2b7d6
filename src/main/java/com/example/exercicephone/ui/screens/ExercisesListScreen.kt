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
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.ExerciseData
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * The catalogue and the user's own exercises by category; a row starts that exercise's timer, the
 * header action opens the user's exercises.
 */
@Composable
fun ExercisesListScreen(navController: NavController, viewModel: HealthViewModel) {
    val catalogue = remember { ExerciseData.getAllExercisesIncludingCustom(viewModel.getCustomExercises()) }
    val categories = remember { catalogue.map { it.category }.distinct() }
    val selectedCategory = remember { mutableStateOf(categories.firstOrNull() ?: "") }
    Column(modifier = Modifier.fillMaxSize()) {
        KinosDetailHeader(
            title = "Exercices",
            icon = Icons.Outlined.FitnessCenter,
            onBackClick = { navController.popBackStack() },
            onActionClick = { navController.navigate("manageExercises") },
            actionContentDescription = "Mes exercices"
        )
        ScrollableTabRow(
            selectedTabIndex = categories.indexOf(selectedCategory.value).coerceAtLeast(0),
            containerColor = Color.Transparent,
            edgePadding = 16.dp,
            tabs = { ExerciseCategoryTabs(categories, selectedCategory.value) { selectedCategory.value = it }() }
        )
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(catalogue.filter { it.category == selectedCategory.value }) { exercise ->
                KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = {
                    navController.navigate("simpleTimer/${Uri.encode(exercise.name)}/${exercise.duration}")
                }) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text(exercise.icon, fontSize = 28.sp)
                        Column(modifier = Modifier.weight(1f)) {
                            Text(exercise.name, color = OnBackgroundDark)
                            Text(
                                listOf(exercise.subCategory, "${exercise.duration}s").filter { it.isNotEmpty() }.joinToString(" · "),
                                color = OnBackgroundVariant,
                                fontSize = 12.sp
                            )
                        }
                        Icon(Icons.Outlined.PlayArrow, contentDescription = "Lancer", tint = Primary)
                    }
                }
            }
        }
    }
}

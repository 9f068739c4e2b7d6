/*
 * Shows the user's custom exercises with summary stats above them, and offers creation, editing
 * and deletion. The list is a snapshot held in Compose state: it is read from
 * HealthViewModel.getCustomExercises() at first composition and read again only after a confirmed
 * deletion. Totals are recomputed from that snapshot on every recomposition and passed down to
 * StatsHeaderCard. ExerciseCard does not act on its own; it reports edit and delete requests back
 * to the screen. A delete request only stores the exercise in showDeleteDialog, which opens the
 * confirmation dialog, and the view model is changed only when the user confirms there.
 */
package com.example.exercicephone.ui.screens

import android.net.Uri
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.ui.components.ExpandableFABMenu
import com.example.exercicephone.ui.components.FABMenuItem
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * The screen needs both the NavController and the view model; the view model is its only source of
 * exercises.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageExercisesScreen(
    navController: NavController,
    viewModel: HealthViewModel
) {
    // remember keeps the first result across recompositions, so changes to the view model's data
    // do not appear here until refreshExercises() assigns a new list.
    val customExercises = remember { mutableStateOf(viewModel.getCustomExercises()) }
    // Holds the exercise waiting for confirmation. Null means no dialog; any non-null value shows
    // the AlertDialog at the end of this function.
    val showDeleteDialog = remember { mutableStateOf<Exercise?>(null) }
    // Toggled by the FAB's onToggle. Nothing else here resets it.
    val isFABExpanded = remember { mutableStateOf(false) }

    // Calculate stats
    val totalExercises = customExercises.value.size
    // Durations are in seconds, the same unit the cards show with an "s" suffix. StatsHeaderCard
    // converts this total to minutes.
    val totalDuration = customExercises.value.sumOf { it.duration }
    // Groups the exercises by category and keeps the largest group. Ties go to the category that
    // appears first in the list, because groupBy keeps first-appearance order and maxByOrNull
    // returns the first maximum. For example, [force, cardio, force] gives "force". An empty list
    // gives "Aucune".
    val mostUsedCategory = customExercises.value
        .groupBy { it.category }
        .maxByOrNull { it.value.size }
        ?.key ?: "Aucune"

    // Assigning a new list to the state triggers recomposition, which recomputes the count, total
    // and category above from fresh data.
    fun refreshExercises() {
        customExercises.value = viewModel.getCustomExercises()
    }

    // The Scaffold container is transparent so that the gradient painted by the LazyColumn behind
    // the content shows through.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            text = "Mes exercices",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Light
                        )
                        // The subtitle uses the same count as the Total stat in the header.
                        Text(
                            text = "$totalExercises exercices",
                            style = MaterialTheme.typography.labelSmall,
                            color = OnBackgroundVariant
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // Back pops this screen off the navigation stack without changing any
                        // data.
                        Icon(imageVector = Icons.Outlined.ArrowBack, contentDescription = "Retour")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    navigationIconContentColor = OnSurfaceVariant,
                    titleContentColor = OnBackgroundDark
                )
            )
        },
        floatingActionButton = {
            ExpandableFABMenu(
                isExpanded = isFABExpanded.value,
                onToggle = { isFABExpanded.value = !isFABExpanded.value },
                menuItems = listOf(
                    FABMenuItem(
                        icon = Icons.Outlined.Add,
                        label = "Nouvel exercice",
                        onClick = {
                            navController.navigate("createExercise")
                        }
                    ),
                    FABMenuItem(
                        icon = Icons.Outlined.FitnessCenter,
                        label = "Nouvelle routine",
                        onClick = {
                            navController.navigate("createRoutine/physical")
                        }
                    )
                ),
                modifier = Modifier.fillMaxSize()
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(BackgroundDark, BackgroundDarkEnd)))
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Stats avec flux animé
            item {
                // The header is always the first item, even when the list is empty. In that case
                // it shows 0, 0min and "Aucune".
                StatsHeaderCard(totalExercises, totalDuration, mostUsedCategory)
            }

            // Liste des exercices ou état vide
            if (customExercises.value.isEmpty()) {
                // The empty state takes the place of every row. It opens the same creation route
                // as the FAB's first item.
                item {
                    // Tapping anywhere on the empty card starts exercise creation.
                    EmptyStateCard(onCreateNew = {
                        navController.navigate("createExercise")
                    })
                }
            } else {
                // Rows have no explicit keys, so they are identified by position. The exercise
                // name is the identifier for both actions: onEdit puts it in the route after
                // Uri.encode, so spaces or slashes stay inside a single path segment, and onDelete
                // only stores the exercise to open the dialog.
                items(customExercises.value) { exercise ->
                    ExerciseCard(
                        exercise = exercise,
                        onEdit = { navController.navigate("createExercise/${Uri.encode(exercise.name)}") },
                        onDelete = {
                            showDeleteDialog.value = exercise
                        }
                    )
                }
            }
        }
    }

    // Dialog de confirmation suppression
    showDeleteDialog.value?.let { exercise ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            title = { Text(text = "Supprimer l'exercice") },
            text = {
                Text(
                    text = "Êtes-vous sûr de vouloir supprimer l'exercice \"${exercise.name}\" ?",
                    color = OnSurfaceVariant
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteCustomExercise(exercise.name)
                        refreshExercises()
                        showDeleteDialog.value = null
                    }
                ) {
                    // Confirming deletes the exercise by name, then reloads the list so the rows
                    // and stats update, then clears the state to close the dialog. If the reload
                    // were skipped, the deleted row would stay visible.
                    Text(text = "Supprimer")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = null }) {
                    // Cancelling and dismissing by tapping outside the dialog both just clear the
                    // state; nothing is deleted.
                    Text(text = "Annuler")
                }
            }
        )
    }
}

/**
 * Draws the three stats over a faint band of colour that sweeps across the top of the card in a
 * loop.
 */
@Composable
private fun StatsHeaderCard(
    totalExercises: Int,
    totalDuration: Int,
    mostUsedCategory: String
) {
    // Animation de flux
    val infiniteTransition = rememberInfiniteTransition(label = "flow_animation")
    // Goes from 0 to 1 linearly every 4000 ms and jumps back to 0 each cycle. It is read inside
    // the Canvas draw block.
    val flowProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "flow_progress"
    )

    // The Box stacks its children: the Canvas is drawn first and the stats Row, declared after it,
    // is drawn on top.
    KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
        // The band is 120dp tall at 15% alpha, so it covers only the upper part of the card.
        Box(modifier = Modifier.fillMaxWidth()) {
            // Bandeau de flux très subtil en haut
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .alpha(0.15f)
            ) {
                // The band is half the canvas width wide.
                val waveWidth = size.width / 2
                // startX moves from -waveWidth, fully off the left edge, to size.width, fully off
                // the right edge. With a width of 400: waveWidth is 200, startX goes from -200 to
                // 400, and at progress 0.5 it is 100, so the band spans 100 to 300 and is centred.
                val startX = -waveWidth + (size.width + waveWidth) * flowProgress
                // The rectangle covers the whole canvas. Outside startX to endX the gradient
                // clamps to its end colours, which are transparent, so only the band is visible.
                drawRect(
                    brush = Brush.horizontalGradient(
                        colors = listOf(Color.Transparent, Primary, Color.Transparent),
                        startX = startX,
                        endX = startX + waveWidth
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                // Shows the same count as the top bar subtitle.
                StatItem(
                    value = totalExercises.toString(),
                    label = "Total",
                    color = OnBackgroundDark
                )
                // Integer division drops the leftover seconds. For example, 135 s shows "2min",
                // and any total under 60 s shows "0min".
                StatItem(
                    value = "${totalDuration / 60}min",
                    label = "Durée totale",
                    color = Primary
                )
                // Only the first character is capitalised, so "force" becomes "Force" and "Aucune"
                // stays as it is.
                StatItem(
                    value = mostUsedCategory.replaceFirstChar { it.uppercase() },
                    label = "Catégorie",
                    color = Secondary
                )
            }
        }
    }
}

/**
 * A centred value above a small spaced label, used three times by StatsHeaderCard.
 */
@Composable
private fun StatItem(value: String, label: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The value uses the caller's colour at 95% alpha.
        Text(
            text = value,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Light,
            color = color.copy(alpha = 0.95f)
        )
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = OnBackgroundVariant,
            letterSpacing = 1.sp
        )
    }
}

/**
 * A tappable row for one exercise. A tap or "Modifier" calls onEdit, and "Supprimer" calls
 * onDelete; the card keeps only its press animation state and its menu visibility.
 */
@Composable
private fun ExerciseCard(
    exercise: Exercise,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // A tap sets this to true, and the LaunchedEffect at the end of this function sets it back to
    // false after 100 ms.
    val isPressed = remember { mutableStateOf(false) }
    // The card springs to 98% scale while pressed and back to full size afterwards. A damping
    // ratio of 0.5 makes it overshoot a little.
    val scale by animateFloatAsState(
        targetValue = if (isPressed.value) 0.98f else 1.0f,
        animationSpec = spring(dampingRatio = 0.5f),
        label = "card_scale"
    )
    // Controls the dropdown opened by the three-dot button.
    val showOptionsMenu = remember { mutableStateOf(false) }

    // Couleurs par catégorie
    val categoryColor = when (exercise.category) {
        "force" -> Primary
        "respiration" -> Color(0xFF9FA8DA)
        "étirement" -> Color(0xFF4ECDC4)
        "cardio" -> Color(0xFFFF6B6B)
        "facial" -> Color(0xFFFFE66D)
        else -> Primary
    }

    // The press animation starts at the same moment onEdit is called, so navigation is not held
    // back by the animation.
    KinosGlassCard(
        onClick = {
            isPressed.value = true
            onEdit()
        },
        modifier = Modifier
            .fillMaxWidth()
            .scale(scale)
    ) {
        // The info Row takes all the width left after the menu button, so the button stays at the
        // end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icône
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .background(
                            categoryColor.copy(alpha = 0.1f),
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is a string drawn as text at 24sp inside a 44dp circle tinted with
                    // the category colour.
                    Text(text = exercise.icon, fontSize = 24.sp)
                }

                // The weight lets the name shrink and end in an ellipsis instead of pushing the
                // menu button out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Nom sur une seule ligne
                    Text(
                        text = exercise.name,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Medium,
                        color = OnBackgroundDark,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // One line with the category chip, a separator dot and the duration.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // categoryColor comes from an exact match on lowercase category strings.
                        // Any other value, including a capitalised one, falls back to Primary.
                        Text(
                            text = exercise.category.replaceFirstChar { it.uppercase() },
                            style = MaterialTheme.typography.labelSmall,
                            color = categoryColor,
                            modifier = Modifier
                                .background(
                                    categoryColor.copy(alpha = 0.15f),
                                    RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 6.dp, vertical = 2.dp)
                        )
                        Text(
                            text = "•",
                            style = MaterialTheme.typography.labelSmall,
                            color = OnSurfaceVariant
                        )
                        // The duration is shown in raw seconds, the same values the header adds
                        // up.
                        Text(
                            text = "${exercise.duration}s",
                            style = MaterialTheme.typography.labelSmall,
                            color = OnBackgroundVariant
                        )
                    }

                    // Muscles ciblés et pattern
                    if (exercise.musclesTarget.isNotEmpty()) {
                        // Muscles are joined on one line and truncated with an ellipsis. The line
                        // is left out when the list is empty.
                        Text(
                            text = exercise.musclesTarget.joinToString(", "),
                            style = MaterialTheme.typography.labelSmall,
                            color = OnSurfaceVariant.copy(alpha = 0.7f),
                            fontWeight = FontWeight.Light,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // The pattern line appears only when pattern is not null.
                    exercise.pattern?.let { pattern ->
                        Text(
                            text = "Pattern: $pattern",
                            style = MaterialTheme.typography.labelSmall,
                            color = OnSurfaceVariant.copy(alpha = 0.7f),
                            fontWeight = FontWeight.Light
                        )
                    }
                }
            }

            // Menu d'options (modifier / supprimer)
            Box(contentAlignment = Alignment.TopStart) {
                // Point de déclenchement du menu
                IconButton(
                    onClick = { showOptionsMenu.value = true },
                    modifier = Modifier.size(36.dp)
                ) {
                    // The DropdownMenu is placed in the same Box, so it opens anchored to this
                    // button.
                    Icon(
                        imageVector = Icons.Outlined.MoreVert,
                        contentDescription = "Options",
                        tint = OnSurfaceVariant
                    )
                }

                // Menu déroulant
                DropdownMenu(
                    expanded = showOptionsMenu.value,
                    onDismissRequest = { showOptionsMenu.value = false }
                ) {
                    // The menu is closed before onEdit is called. This path does not play the
                    // press animation that a tap on the card plays.
                    DropdownMenuItem(
                        text = { Text(text = "Modifier") },
                        onClick = {
                            showOptionsMenu.value = false
                            onEdit()
                        }
                    )
                    // The menu is closed first. onDelete only asks the screen to show its
                    // confirmation dialog.
                    DropdownMenuItem(
                        text = { Text(text = "Supprimer") },
                        onClick = {
                            showOptionsMenu.value = false
                            onDelete()
                        }
                    )
                }
            }
        }
    }

    // The effect restarts whenever isPressed changes. When it is true, it waits 100 ms and clears
    // it; when it is false, it does nothing. If the card leaves composition, for example after
    // navigating away, the coroutine is cancelled.
    LaunchedEffect(isPressed.value) {
        if (isPressed.value) {
            kotlinx.coroutines.delay(100)
            isPressed.value = false
        }
    }
}

/**
 * Placeholder shown instead of the rows when there are no custom exercises. The whole 250dp card
 * is clickable.
 */
@Composable
private fun EmptyStateCard(onCreateNew: () -> Unit) {
    KinosGlassCard(
        onClick = onCreateNew,
        modifier = Modifier
            .fillMaxWidth()
            .height(250.dp)
    ) {
        // The two lines are centred both ways within the fixed card height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title of the empty state.
            Text(
                text = "Aucun exercice personnalisé",
                style = MaterialTheme.typography.titleMedium,
                color = OnBackgroundDark
            )
            // Hint that tapping the card calls onCreateNew.
            Text(
                text = "Touchez pour créer un exercice",
                style = MaterialTheme.typography.bodySmall,
                color = OnBackgroundVariant
            )
        }
    }
}

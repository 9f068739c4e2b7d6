/*
 * Renders a gesture-settings screen that reads the gesture-to-action map from
 * LauncherGesturePreferences and shows one expandable card per GestureType. Data flows one way.
 * The collected gestureConfigs map gives each card its resolved action. Picking an option calls
 * setGestureAction, and the new map then redraws the list through the collected state. The header
 * offers resetToDefaults only while isUsingDefaults returns false. Each card keeps its own
 * expanded flag, and ActionOption is a stateless row that only reports clicks upward.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.launcher.data.GestureAction
import com.example.exercicephone.launcher.data.GestureType
import com.example.exercicephone.launcher.data.LauncherGesturePreferences
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.DividerDark

/**
 * KinOS — Gesture Settings Screen (réglages)
 * Une card de configuration par geste, avec réinitialisation aux valeurs par défaut.
 */
@Composable
fun GestureSettingsScreen(
    gesturePreferences: LauncherGesturePreferences,
    onBack: () -> Unit
) {
    // collectAsState subscribes to the gestureConfigs flow, so any new map emitted after
    // setGestureAction or resetToDefaults recomposes the readers, and the cards show the updated
    // actions without extra wiring.
    val gestureConfigs by gesturePreferences.gestureConfigs.collectAsState()
    // This is a plain function call evaluated during composition, not observed state. Its result
    // decides whether the header receives a reset callback or null, which presumably hides or
    // disables the action.
    val isUsingDefaults = gesturePreferences.isUsingDefaults()
    
    // A full-screen vertical gradient from BackgroundDark down to a near-black color sits behind
    // the whole column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(BackgroundDark, Color(0xFF0C0C0F))
                )
            )
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Header Monk avec Refresh
            KinosDetailHeader(
                title = "GESTES",
                onBackClick = onBack,
                onActionClick = if (!isUsingDefaults) {
                    { gesturePreferences.resetToDefaults() }
                } else null,
                actionIcon = Icons.Outlined.Refresh,
                actionContentDescription = "Réinitialiser",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
            
            // Description
            Text(
                text = "Personnalisez l'action de chaque geste",
                style = MaterialTheme.typography.bodyMedium,
                color = OnBackgroundVariant,
                fontWeight = FontWeight.Light,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp)
            )
            
            // Liste des gestes avec config Monk
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp),
                // MONK: espacement crème entre les card
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // One item is created per GestureType constant, in enum declaration order. If the
                // map has no entry for a gesture, the elvis falls back to
                // gestureType.defaultAction. A map holding only two gestures still shows an action
                // for every gesture.
                items(GestureType.values().toList()) { gestureType ->
                    val currentAction = gestureConfigs[gestureType] ?: gestureType.defaultAction
                    
                    // The lambda captures gestureType, so the card only has to report the chosen
                    // action. Storing it stays with gesturePreferences.
                    GestureConfigItem(
                        gestureType = gestureType,
                        currentAction = currentAction,
                        onActionSelected = { action ->
                            gesturePreferences.setGestureAction(gestureType, action)
                        }
                    )
                }
                
                // MONK: espacement crème avant la fin de liste
                item { Spacer(modifier = Modifier.height(32.dp)) }
            }
        }
    }
}

/**
 * Card de configuration Monk pour un geste
 * Fond subtle-opacity, avec expansion fluide
 */
@Composable
private fun GestureConfigItem(
    gestureType: GestureType,
    currentAction: GestureAction,
    onActionSelected: (GestureAction) -> Unit
) {
    // The flag uses remember rather than rememberSaveable. Each card's open/closed state is
    // therefore lost when its lazy item leaves composition or the activity is recreated, and it
    // resets to collapsed.
    var expanded by remember { mutableStateOf(false) }
    
    // The card's glass styling comes from the low background and border alphas passed here.
    KinosGlassCard(
        modifier = Modifier.fillMaxWidth(),
        cornerRadius = 20.dp,
        backgroundAlpha = 0.08f,
        borderAlpha = 0.15f
    ) {
        // animateContentSize animates the height change when the option list below is added or
        // removed on toggle, instead of jumping.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize()
        ) {
            // Header de la card
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .padding(20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the label column all width left after the arrow icon, which
                // keeps the icon pinned to the right edge even with long action names.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp) // Lisible, espacé
                ) {
                    // Nom du geste
                    Text(
                        text = gestureType.displayName.uppercase(),
                        style = MaterialTheme.typography.labelLarge,
                        color = OnBackgroundVariant,
                        fontWeight = FontWeight.Light,
                        letterSpacing = 1.2.sp
                    )
                    
                    // Action actuelle
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The action icon is a text string drawn with Text, not a vector. It uses
                        // 18sp in the header and 22sp in the option rows.
                        Text(
                            text = currentAction.icon,
                            fontSize = 18.sp
                        )
                        // The current action name is tinted Primary so it stands apart from the
                        // light gesture label above it.
                        Text(
                            text = currentAction.displayName,
                            style = MaterialTheme.typography.bodyMedium,
                            color = Primary,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
                
                // Indicateur d'expansion — désaturé
                Icon(
                    imageVector = if (expanded) Icons.Outlined.KeyboardArrowUp else Icons.Outlined.KeyboardArrowDown,
                    contentDescription = if (expanded) "Fermer" else "Modifier",
                    modifier = Modifier.size(20.dp),
                    tint = if (expanded) Primary else OnSurfaceVariant
                )
            }
            
            // Liste des actions disponibles (expandable)
            if (expanded) {
                // Filet neutre
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 20.dp)
                        .background(DividerDark)
                )
                
                // Vertical padding separates the options from the divider line and the card's
                // bottom edge.
                Column(
                    modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
                ) {
                    // Every GestureAction value is offered for every gesture. Selection is plain
                    // equality with currentAction, so one row shows as selected when currentAction
                    // is among the values. A click first reports the action and then collapses the
                    // card.
                    GestureAction.values().forEach { action ->
                        ActionOption(
                            action = action,
                            isSelected = action == currentAction,
                            onClick = {
                                onActionSelected(action)
                                expanded = false
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one selectable action row. Its highlight, text weight, color and check mark all derive
 * from isSelected, and it holds no state of its own.
 */
@Composable
private fun ActionOption(
    action: GestureAction,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // clickable comes before padding in the chain, so the touch target covers the whole padded
    // row, not just the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(
                color = if (isSelected) {
                    // The selected row gets a faint Primary tint at 8% alpha.
                    Primary.copy(alpha = 0.08f)
                } else {
                    // Unselected rows stay transparent, so the card's glass background shows
                    // through.
                    Color.Transparent
                }
            )
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Icône
        Text(
            text = action.icon,
            fontSize = 22.sp
        )
        
        // Nom de la fonction
        Text(
            text = action.displayName,
            style = MaterialTheme.typography.bodyMedium,
            color = if (isSelected) Primary else OnBackgroundDark.copy(alpha = 0.8f),
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Light,
            modifier = Modifier.weight(1f)
        )
        
        // Indicateur de sélection — neutral
        if (isSelected) {
            // The check mark is drawn only on the selected row. Its contentDescription lets
            // accessibility services announce which option is active.
            Icon(
                imageVector = Icons.Outlined.Check,
                contentDescription = "Sélectionné",
                tint = Primary,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

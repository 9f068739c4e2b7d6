package com.example.exercicephone.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Une entrée du menu d'ExpandableFABMenu : icône, libellé et action.
 */
data class FABMenuItem(
    val icon: ImageVector,
    val label: String,
    val onClick: () -> Unit
)

/*
 * Composable list item shown in place of routines, with a message chosen from the selected filter
 * and a create button that leads to physical routine creation.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

class EmptyStateItem(
    private val selectedFilter: MutableState<String>,
    private val navController: NavController
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val filter = selectedFilter.value
        // The filters "all", "manual" and "ai" each get their own text; any other filter value
        // falls through to the per-domain message.
        val tt = when  {
            filter=="all"-> "Aucune routine disponible"
            filter=="manual" -> "Aucune routine cr\u00e9\u00e9e manuellement"
            filter=="ai"-> "Aucune routine cr\u00e9\u00e9e par l'IA"
            else -> "Aucune routine dans ce domaine"
        }
        EmptyStateCard(
            message = tt,
            onCreateClick = CreatePhysicalRoutineClick(this.navController)
        )
    }

}

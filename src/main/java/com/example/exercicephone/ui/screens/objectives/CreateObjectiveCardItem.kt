/*
 * Renders a full-width card holding CategoryFieldContent, handing it the nullable domain and the
 * caller's selected-type state unchanged.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.example.exercicephone.data.models.ObjectiveType

@Composable
fun LazyItemScope.CreateObjectiveCard(domain: String?, selectedType: MutableState<ObjectiveType>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        CategoryFieldContent(domain, selectedType)
    }
}

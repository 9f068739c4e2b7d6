/*
 * Feeds the routine info card with the current name, error flag and category, and passes the
 * domain info through unchanged. Name edits go through RoutineNameChangeAction, which also clears
 * the error flag, so an error set by a rejected save disappears on the next keystroke.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.exercicephone.data.models.DomainInfo

// Callbacks are remembered so they keep their identity across recompositions.
@Composable
fun LazyItemScope.RoutineInfoItem(
    domainInfo: DomainInfo,
    routineNameState: MutableState<String>,
    nameErrorState: MutableState<Boolean>,
    routineCategoryState: MutableState<String>
) {
    RoutineInfoCard(
        name = routineNameState.value,
        onNameChange = remember { RoutineNameChangeAction(routineNameState, nameErrorState) },
        isNameError = nameErrorState.value,
        domainInfo = domainInfo,
        category = routineCategoryState.value,
        onCategoryChange = remember { RoutineCategoryChangeAction(routineCategoryState) }
    )
}

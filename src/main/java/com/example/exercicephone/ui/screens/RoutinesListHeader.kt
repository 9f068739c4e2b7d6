/*
 * Renders the routines list header with a filter button and a sort button. Each button only sets
 * its own visibility state to true, so closing those menus is left to whatever code reads the
 * states.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Sort
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.exercicephone.ui.components.KinosListHeader

@Composable
internal fun RoutinesListHeader(
  showFilterMenu: MutableState<Boolean>,
  showSortMenu: MutableState<Boolean>,
) {
  // Both handlers are remembered without keys, so each keeps the first state object it was given.
  KinosListHeader(
    "Mes Routines",
    Icons.Outlined.FilterList,
    remember { OpenFilterMenu(showFilterMenu) },
    "Filtrer",
    Icons.Outlined.Sort,
    remember { OpenSortMenu(showSortMenu) },
    "Trier",
    Modifier.fillMaxWidth(),
  )
}

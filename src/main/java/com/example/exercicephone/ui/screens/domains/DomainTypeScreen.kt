/*
 * Shows one domain, chosen by the type argument of the current route. The header carries the
 * domain's label, its score and a create menu. Below come the domain's routines, a card to create
 * a session, its sessions and its objectives. Data is read from the view model once per type and
 * kept in local state. Deletions go to the view model and also shrink the local lists, so the
 * screen updates without reading the lists again.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Détail d'un domaine (route domain/{type}) : ses routines et ses sessions, et le menu de création. */
@Composable
fun DomainTypeScreen(navController: NavController, viewModel: HealthViewModel) {
    // A missing argument falls back to the physical domain's id.
    val type = navController.currentBackStackEntry?.arguments?.getString("type") ?: DomainType.PHYSICAL.id
    // Keyed on type, so the data is read once per type and not on each recomposition.
    val domainData = remember(type) { viewModel.getDomainData(type) }
    // Copied into state so a deletion can remove its card at once; it holds the list read when
    // this type was first shown.
    var routines by remember(type) { mutableStateOf(domainData.routines) }
    var sessions by remember(type) { mutableStateOf(viewModel.getCustomSessionsByDomain(type)) }
    // The domain's objectives are those of the same type (an objective made here takes the domain's type).
    val objectives = remember(type) { viewModel.getObjectives().filter { it.type.name.equals(type, ignoreCase = true) } }
    // Open state of the create dropdown, driven by the add button and by the menu's dismiss
    // request.
    val showCreateMenu = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(BackgroundDark)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = PopBackStackAction(navController), content = lambda2)
            Text(
                "${domainData.type.label} · ${domainData.score}", Modifier.weight(1f),
                color = OnBackgroundDark, style = MaterialTheme.typography.headlineSmall
            )
            Box {
                IconButton(onClick = ShowCreateMenuOpen(showCreateMenu)) { Icon(Icons.Outlined.Add, null) }
                DropdownMenu(expanded = showCreateMenu.value, onDismissRequest = ShowCreateMenuClose(showCreateMenu)) {
                    // DropdownMenuContent returns a composable function of the menu's ColumnScope,
                    // called here with this as its receiver; it also receives the menu's open
                    // state.
                    DropdownMenuContent(navController, type, showCreateMenu)(this)
                }
            }
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // This extra item appears only for the nutrition domain.
            if (domainData.type == DomainType.NUTRITION) item(content = lambda4)
            item(content = lambda5)
            // Keyed by id. A tap opens routineTimer/{id} and edit opens editRoutine/{id}. Delete
            // removes the routine in the view model, then drops the first equal element from the
            // local list.
            items(routines, key = { it.id }) { routine ->
                ItemCard(routine.name, "${routine.exercises.size} exercices", { navController.navigate("routineTimer/${routine.id}") }) { showMenu ->
                    RoutineCardDropdownContent(
                        onEdit = { navController.navigate("editRoutine/${routine.id}") },
                        onDelete = { viewModel.deleteRoutine(routine.id); routines = routines - routine },
                        showMenu = showMenu
                    )(this)
                }
            }
            // Creation card placed between routines and sessions; its route carries the current
            // domain type.
            item { KinosGlassCard(onClick = { navController.navigate("createSession/$type") }) { lambda1() } }
            // Sessions start on the same routineTimer route as routines, with the session's id;
            // delete works as it does for routines.
            items(sessions, key = { it.id }) { session ->
                ItemCard("${session.icon} ${session.name}", "${session.exercises.size} exercices", { navController.navigate("routineTimer/${session.id}") }) { showMenu ->
                    SessionCardDropdownContent(
                        onEdit = { navController.navigate("editSession/${session.id}") },
                        onDelete = { viewModel.deleteCustomSession(session.id); sessions = sessions - session },
                        showMenu = showMenu
                    )(this)
                }
            }
            // Each objective shows current/target with its unit, e.g. 3/10 km, and opens
            // objective/{id}.
            items(objectives, key = { it.id }) { objective ->
                KinosGlassCard(onClick = { navController.navigate("objective/${objective.id}") }) {
                    Text("${objective.icon} ${objective.name}", color = OnBackgroundDark)
                    Text("${objective.currentValue}/${objective.targetValue} ${objective.unit}", color = OnBackgroundVariant)
                }
            }
        }
    }
}

/** A routine or session line: a tap starts it, the menu button opens the given menu items. */
@Composable
private fun ItemCard(
    title: String, subtitle: String, onStart: () -> Unit,
    menu: @Composable androidx.compose.foundation.layout.ColumnScope.(androidx.compose.runtime.MutableState<Boolean>) -> Unit
) {
    // Each card owns its own open flag, so opening one menu leaves the others closed.
    val showMenu = remember { mutableStateOf(false) }
    KinosGlassCard(onClick = onStart) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, color = OnBackgroundDark)
                Text(subtitle, color = OnBackgroundVariant)
            }
            Box {
                IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Outlined.MoreVert, null) }
                // The menu content receives showMenu, the same state that the button sets and the
                // dismiss request clears.
                DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) { menu(showMenu) }
            }
        }
    }
}

/*
 * Demo composables that show different configurations of KinosNavigationBar with
 * KinosNavigationBarItem entries, plus a preview for each one. Each example keeps its own
 * remembered selection state. Every item works out its `selected` flag by comparing that state
 * with its own key, and its onClick writes that key back. The resulting recomposition moves the
 * highlight to the tapped item. The animation showcase stores an index instead of a route string,
 * and a coroutine loop also advances that index. Each preview wraps one example in
 * ExercicePhoneTheme(true).
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.SelfImprovement
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.ExercicePhoneTheme
import kotlinx.coroutines.delay

// ===== EXEMPLE 1 : NavigationBar Standard (4 onglets principaux) =====

/**
 * Utilisation la plus courante - à intégrer dans votre scaffold principal
 */
@Composable
fun KinosNavigationBarExample() {
    // The selection is remembered across recompositions but is local to this example. The initial
    // "dashboard" must exactly match one item's key, or no item starts selected.
    var selectedRoute by remember { mutableStateOf("dashboard") }

    // Items are emitted in the trailing content lambda and appear in call order.
    KinosNavigationBar {
        // `selected` and onClick must use the same string. That pairing, with distinct keys across
        // items, keeps exactly one item selected at any time.
        KinosNavigationBarItem(
            selected = selectedRoute == "dashboard",
            onClick = { selectedRoute = "dashboard" },
            icon = Icons.Outlined.Home,
            selectedIcon = Icons.Filled.Home,
            label = "Aujourd'hui"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "domains",
            onClick = { selectedRoute = "domains" },
            icon = Icons.Outlined.GridView,
            selectedIcon = Icons.Filled.GridView,
            label = "Domaines"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "history",
            onClick = { selectedRoute = "history" },
            icon = Icons.Outlined.DateRange,
            selectedIcon = Icons.Filled.DateRange,
            label = "Historique"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "assistant",
            onClick = { selectedRoute = "assistant" },
            icon = Icons.Outlined.AutoAwesome,
            selectedIcon = Icons.Filled.AutoAwesome,
            label = "Coach"
        )
    }
}

// ===== EXEMPLE 2 : NavigationBar Compacte (Style moderne) =====

/**
 * Version plus compacte avec moins d'espaces
 * Utile pour les applications avec beaucoup de contenu
 */
@Composable
fun KinosNavigationBarCompact() {
    // The compact variant starts on "home", which is the key of its first item.
    var selectedRoute by remember { mutableStateOf("home") }

    // The bar's height is fixed at 72.dp through the modifier, and the bar has five items instead
    // of four.
    KinosNavigationBar(
        modifier = Modifier.height(72.dp)
    ) {
        KinosNavigationBarItem(
            selected = selectedRoute == "home",
            onClick = { selectedRoute = "home" },
            icon = Icons.Outlined.Home,
            selectedIcon = Icons.Filled.Home,
            label = "Home"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "explore",
            onClick = { selectedRoute = "explore" },
            icon = Icons.Outlined.Explore,
            selectedIcon = Icons.Filled.Explore,
            label = "Explorer"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "stats",
            onClick = { selectedRoute = "stats" },
            icon = Icons.Outlined.BarChart,
            selectedIcon = Icons.Filled.BarChart,
            label = "Stats"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "profile",
            onClick = { selectedRoute = "profile" },
            icon = Icons.Outlined.Person,
            selectedIcon = Icons.Filled.Person,
            label = "Profil"
        )

        // This fifth item follows the same key pattern, with "settings" in both the comparison and
        // the click handler.
        KinosNavigationBarItem(
            selected = selectedRoute == "settings",
            onClick = { selectedRoute = "settings" },
            icon = Icons.Outlined.Settings,
            selectedIcon = Icons.Filled.Settings,
            label = "Config"
        )
    }
}

// ===== EXEMPLE 3 : NavigationBar avec Icônes Personnalisées =====

/**
 * Démontre l'utilisation d'autres icônes pour les onglets
 */
@Composable
fun KinosNavigationBarCustomIcons() {
    // The initial route "activity" selects the first item on the first composition.
    var selectedRoute by remember { mutableStateOf("activity") }

    KinosNavigationBar {
        KinosNavigationBarItem(
            selected = selectedRoute == "activity",
            onClick = { selectedRoute = "activity" },
            icon = Icons.Outlined.FitnessCenter,
            selectedIcon = Icons.Filled.FitnessCenter,
            label = "Activité"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "nutrition",
            onClick = { selectedRoute = "nutrition" },
            icon = Icons.Outlined.Restaurant,
            selectedIcon = Icons.Filled.Restaurant,
            label = "Nutrition"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "sleep",
            onClick = { selectedRoute = "sleep" },
            icon = Icons.Outlined.Bedtime,
            selectedIcon = Icons.Filled.Bedtime,
            label = "Sommeil"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "mindfulness",
            onClick = { selectedRoute = "mindfulness" },
            icon = Icons.Outlined.SelfImprovement,
            selectedIcon = Icons.Filled.SelfImprovement,
            label = "Mental"
        )
    }
}

// ===== EXEMPLE 4 : NavigationBar avec Animation de Sélection =====

/**
 * Montre comment les items s'animent entre les états sélectionné/non sélectionné
 */
@Composable
fun KinosNavigationBarAnimationShowcase() {
    // The list order fixes the index for each route. The click handlers below set 0 for dashboard,
    // 1 for domains, 2 for history and 3 for assistant, so reordering this list changes which item
    // each click selects.
    val routes = listOf("dashboard", "domains", "history", "assistant")
    // The index is the only state here. Both the timer and the clicks write it.
    var currentIndex by remember { mutableStateOf(0) }
    // The route is recomputed from the index on every recomposition. Because the index is always
    // reduced modulo the list size, routes[currentIndex] stays in bounds.
    val selectedRoute = routes[currentIndex]

    // The effect is keyed on Unit, so it starts once when this composable enters composition. It
    // is not restarted when the index changes, and it is cancelled when the composable leaves
    // composition, which ends the otherwise endless loop.
    LaunchedEffect(Unit) {
        // Cycle automatique pour montrer l'animation
        while (true) {
            // The coroutine suspends for 2000 ms between steps, so the selection moves about every
            // two seconds.
            delay(2000)
            // The modulo makes the index wrap around. For example, with index 3 and four routes,
            // (3 + 1) % 4 = 0, so selection returns to "dashboard".
            currentIndex = (currentIndex + 1) % routes.size
        }
    }

    KinosNavigationBar {
        // A tap sets the index directly, but it does not restart the pending delay. If the user
        // taps "history" midway through a delay, the loop moves on to "assistant" when that same
        // delay ends.
        KinosNavigationBarItem(
            selected = selectedRoute == "dashboard",
            onClick = { currentIndex = 0 },
            icon = Icons.Outlined.Home,
            selectedIcon = Icons.Filled.Home,
            label = "Aujourd'hui"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "domains",
            onClick = { currentIndex = 1 },
            icon = Icons.Outlined.GridView,
            selectedIcon = Icons.Filled.GridView,
            label = "Domaines"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "history",
            onClick = { currentIndex = 2 },
            icon = Icons.Outlined.DateRange,
            selectedIcon = Icons.Filled.DateRange,
            label = "Historique"
        )

        KinosNavigationBarItem(
            selected = selectedRoute == "assistant",
            onClick = { currentIndex = 3 },
            icon = Icons.Outlined.AutoAwesome,
            selectedIcon = Icons.Filled.AutoAwesome,
            label = "Coach"
        )
    }
}

/**
 * ===== PREVIEW COMPOSABLES =====
 */

@Preview(showBackground = true)
@Composable
fun PreviewKinosNavigationBarStandard() {
    // Every preview passes true to ExercicePhoneTheme and renders a single example inside it.
    ExercicePhoneTheme(true) {
        KinosNavigationBarExample()
    }
}

/**
 * This preview shows the five-item variant with the fixed height.
 */
@Preview(showBackground = true)
@Composable
fun PreviewKinosNavigationBarCompact() {
    ExercicePhoneTheme(true) {
        KinosNavigationBarCompact()
    }
}

/**
 * This preview shows the variant with other icon pairs.
 */
@Preview(showBackground = true)
@Composable
fun PreviewKinosNavigationBarCustom() {
    ExercicePhoneTheme(true) {
        KinosNavigationBarCustomIcons()
    }
}

/**
 * This preview hosts the showcase, whose LaunchedEffect changes the selection on its own.
 */
@Preview(showBackground = true)
@Composable
fun PreviewKinosNavigationBarAnimations() {
    ExercicePhoneTheme(true) {
        KinosNavigationBarAnimationShowcase()
    }
}

package com.example.exercicephone.launcher.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "launcher_pages_prefs"
)

/**
 * Préférences pour l'ordre et la visibilité des pages du launcher
 * Permet de personnaliser l'ordre des pages
 */
class LauncherPagesPreferences(private val context: Context) {

    companion object {
        // Clés pour les préférences
        private val PAGES_ORDER = stringPreferencesKey("pages_order")
        // Pages are stored by enum name, so renaming a Screen value invalidates stored entries.
        private val PAGES_ENABLED = stringSetPreferencesKey("pages_enabled")
        private val HOME_POSITION = intPreferencesKey("home_position") // Position de la page d'accueil

        // Ordre par défaut des pages
        val DEFAULT_PAGE_ORDER = listOf(
            Screen.QUICK_DASHBOARD,
            Screen.QUICK_FOCUS,
            Screen.QUICK_JOURNAL,
            Screen.QUICK_TIMER,
            Screen.HOME,  // Accueil au centre par défaut
            Screen.APPLICATIONS,
            Screen.QUICK_NOTE,
            Screen.QUICK_SEARCH,
            Screen.QUICK_BREATHING,
            Screen.QUICK_ROUTINE
        )

        // Matches the index of HOME in DEFAULT_PAGE_ORDER.
        private const val DEFAULT_HOME_POSITION = 4 // Position 5 par défaut (index 4)
    }

    /**
     * Flux de l'ordre des pages
     */
    val pagesOrder: Flow<List<Screen>> = context.dataStore.data.map { prefs ->
        val orderString = prefs[PAGES_ORDER]
        if (orderString != null) {
            try {
                // valueOf throws on any name that is not a Screen value, so one unknown entry
                // makes the whole order fall back to DEFAULT_PAGE_ORDER. Duplicate names are kept
                // as they are.
                val storedOrder = orderString.split(",").map { Screen.valueOf(it) }
                
                // Vérifier si de nouvelles pages ont été ajoutées
                val missingPages = DEFAULT_PAGE_ORDER.filter { it !in storedOrder }
                if (missingPages.isNotEmpty()) {
                    // Ajouter les nouvelles pages aux positions correspondantes de l'ordre par défaut
                    val finalOrder = storedOrder.toMutableList()
                    missingPages.forEach { newPage ->
                        val defaultIndex = DEFAULT_PAGE_ORDER.indexOf(newPage)
                        // Pages are inserted in default order, so earlier inserts shift later
                        // ones. If the stored order has 8 pages and lacks QUICK_ROUTINE (default
                        // index 9), minOf(9, 8) = 8 appends it at the end.
                        val insertIndex = minOf(defaultIndex, finalOrder.size)
                        finalOrder.add(insertIndex, newPage)
                    }
                    finalOrder
                } else {
                    storedOrder
                }
            } catch (e: Exception) {
                DEFAULT_PAGE_ORDER
            }
        } else {
            DEFAULT_PAGE_ORDER
        }
    }

    /**
     * Flux des pages activées
     */
    val pagesEnabled: Flow<Set<Screen>> = context.dataStore.data.map { prefs ->
        val enabledSet = prefs[PAGES_ENABLED]
        if (enabledSet != null) {
            try {
                // A single unknown name discards the whole stored set, and every page is treated
                // as enabled.
                enabledSet.map { Screen.valueOf(it) }.toSet()
            } catch (e: Exception) {
                DEFAULT_PAGE_ORDER.toSet() // Tout activé par défaut
            }
        } else {
            DEFAULT_PAGE_ORDER.toSet()
        }
    }

    /**
     * Flux de la position de la page d'accueil
     */
    val homePosition: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[HOME_POSITION] ?: DEFAULT_HOME_POSITION
    }

    /**
     * Définit l'ordre des pages
     */
    suspend fun setPagesOrder(order: List<Screen>) {
        context.dataStore.edit { prefs ->
            prefs[PAGES_ORDER] = order.joinToString(",") { it.name }
        }
    }

    /**
     * Active ou désactive une page
     */
    suspend fun togglePageEnabled(screen: Screen) {
        context.dataStore.edit { prefs ->
            val current = prefs[PAGES_ENABLED]?.toMutableSet() 
                ?: DEFAULT_PAGE_ORDER.map { it.name }.toMutableSet()
            
            if (current.contains(screen.name)) {
                current.remove(screen.name)
            } else {
                current.add(screen.name)
            }
            prefs[PAGES_ENABLED] = current
        }
    }

    /**
     * Définit la position de la page d'accueil
     */
    suspend fun setHomePosition(position: Int) {
        // The stored position is clamped to the indices of DEFAULT_PAGE_ORDER, so -3 is stored as 0 and 12 as 9.
        context.dataStore.edit { prefs ->
            prefs[HOME_POSITION] = position.coerceIn(0, DEFAULT_PAGE_ORDER.size - 1)
        }
    }

    /**
     * Réinitialise tout aux valeurs par défaut
     */
    suspend fun resetToDefaults() {
        // Clearing removes all three keys, so each flow falls back to its default.
        context.dataStore.edit { prefs ->
            prefs.clear()
        }
    }

    /**
     * Déplace une page vers le haut dans l'ordre
     */
    suspend fun movePageUp(screen: Screen, currentOrder: List<Screen>) {
        val index = currentOrder.indexOf(screen)
        // An index of 0 (already first) or -1 (not in the list) leaves the order unchanged.
        if (index > 0) {
            val newOrder = currentOrder.toMutableList()
            newOrder.removeAt(index)
            newOrder.add(index - 1, screen)
            setPagesOrder(newOrder)
        }
    }

    /**
     * Déplace une page vers le bas dans l'ordre
     */
    suspend fun movePageDown(screen: Screen, currentOrder: List<Screen>) {
        val index = currentOrder.indexOf(screen)
        // An index of -1 or the last index leaves the order unchanged.
        if (index >= 0 && index < currentOrder.size - 1) {
            val newOrder = currentOrder.toMutableList()
            newOrder.removeAt(index)
            newOrder.add(index + 1, screen)
            setPagesOrder(newOrder)
        }
    }

    /**
     * Obtient la liste des pages visibles dans l'ordre
     */
    fun getVisiblePages(order: List<Screen>, enabled: Set<Screen>): List<Screen> {
        // The result keeps the sequence of order. An enabled page that is absent from order is not
        // returned.
        return order.filter { enabled.contains(it) }
    }

    /**
     * Obtient le nom d'affichage d'une page
     */
    fun getPageDisplayName(screen: Screen): String {
        // Any other Screen value falls back to its enum name.
        return when (screen) {
            Screen.HOME -> "Accueil"
            Screen.APPLICATIONS -> "Applications"
            Screen.QUICK_DASHBOARD -> "Dashboard"
            Screen.QUICK_FOCUS -> "Focus"
            Screen.QUICK_JOURNAL -> "Journal"
            Screen.QUICK_TIMER -> "Timer"
            Screen.QUICK_NOTE -> "Notes"
            Screen.QUICK_SEARCH -> "Recherche"
            Screen.QUICK_BREATHING -> "Respiration"
            Screen.QUICK_ROUTINE -> "Routines"
            else -> screen.name
        }
    }

    /**
     * Obtient l'emoji d'une page
     */
    fun getPageEmoji(screen: Screen): String {
        return when (screen) {
            Screen.HOME -> "🏠"
            Screen.APPLICATIONS -> "📱"
            Screen.QUICK_DASHBOARD -> "📊"
            Screen.QUICK_FOCUS -> "🎯"
            Screen.QUICK_JOURNAL -> "📝"
            Screen.QUICK_TIMER -> "⏱️"
            Screen.QUICK_NOTE -> "📋"
            Screen.QUICK_SEARCH -> "🔍"
            Screen.QUICK_BREATHING -> "🫁"
            Screen.QUICK_ROUTINE -> "💪"
            else -> "📄"
        }
    }
}

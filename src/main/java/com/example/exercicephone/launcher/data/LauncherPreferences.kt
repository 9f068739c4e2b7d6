/*
 * Keeps the launcher's favourite and hidden package sets, per-package categories and a focus-mode
 * flag in one private SharedPreferences file. Favourites, hidden apps and categories are loaded
 * once at construction into StateFlows. The methods that change them update the flow first and
 * then persist with an asynchronous apply, so observers see each change at once. Focus mode has no
 * flow and is read from the preferences on each call.
 */
package com.example.exercicephone.launcher.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Gestionnaire des préférences du launcher (favoris, apps masquées, catégories)
 */
class LauncherPreferences(context: Context) {

    /**
     * Must stay declared before the flows below, because their initialisers read from it in
     * declaration order.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "qinos_launcher_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * Keys inside the preference file; renaming one leaves earlier stored values unread.
     */
    companion object {
        private const val KEY_FAVORITE_APPS = "favorite_apps"
        private const val KEY_HIDDEN_APPS = "hidden_apps"
        private const val KEY_APP_CATEGORIES = "app_categories"
        private const val KEY_FOCUS_MODE = "focus_mode_enabled"
    }

    // StateFlow pour les favoris
    private val _favoriteApps = MutableStateFlow(getFavoriteAppsFromPrefs())
    val favoriteApps: StateFlow<Set<String>> = _favoriteApps.asStateFlow()

    // StateFlow pour les apps masquées
    private val _hiddenApps = MutableStateFlow(getHiddenAppsFromPrefs())
    val hiddenApps: StateFlow<Set<String>> = _hiddenApps.asStateFlow()

    // StateFlow pour les catégories
    private val _appCategories = MutableStateFlow(getAppCategoriesFromPrefs())
    val appCategories: StateFlow<Map<String, AppCategory>> = _appCategories.asStateFlow()

    // ===== FAVORIS =====
    private fun getFavoriteAppsFromPrefs(): Set<String> {
        // The platform signature is nullable, so the elvis guards it; a missing key gives an empty
        // set.
        return prefs.getStringSet(KEY_FAVORITE_APPS, emptySet()) ?: emptySet()
    }

    fun addFavoriteApp(packageName: String) {
        // Copies into a new set, so the flow gets a new instance; adding a name already present
        // yields an equal set, which StateFlow does not re-emit.
        val currentFavorites = _favoriteApps.value.toMutableSet()
        currentFavorites.add(packageName)
        _favoriteApps.value = currentFavorites
        prefs.edit().putStringSet(KEY_FAVORITE_APPS, currentFavorites).apply()
    }

    fun removeFavoriteApp(packageName: String) {
        val currentFavorites = _favoriteApps.value.toMutableSet()
        currentFavorites.remove(packageName)
        _favoriteApps.value = currentFavorites
        prefs.edit().putStringSet(KEY_FAVORITE_APPS, currentFavorites).apply()
    }

    /**
     * Decides from the in-memory flow value, not from disk.
     */
    fun toggleFavoriteApp(packageName: String) {
        if (_favoriteApps.value.contains(packageName)) {
            removeFavoriteApp(packageName)
        } else {
            addFavoriteApp(packageName)
        }
    }

    fun isFavorite(packageName: String): Boolean {
        return _favoriteApps.value.contains(packageName)
    }

    // ===== APPS MASQUÉES =====
    private fun getHiddenAppsFromPrefs(): Set<String> {
        return prefs.getStringSet(KEY_HIDDEN_APPS, emptySet()) ?: emptySet()
    }

    fun addHiddenApp(packageName: String) {
        val currentHidden = _hiddenApps.value.toMutableSet()
        currentHidden.add(packageName)
        _hiddenApps.value = currentHidden
        prefs.edit().putStringSet(KEY_HIDDEN_APPS, currentHidden).apply()
    }

    fun removeHiddenApp(packageName: String) {
        val currentHidden = _hiddenApps.value.toMutableSet()
        currentHidden.remove(packageName)
        _hiddenApps.value = currentHidden
        prefs.edit().putStringSet(KEY_HIDDEN_APPS, currentHidden).apply()
    }

    fun toggleHiddenApp(packageName: String) {
        if (_hiddenApps.value.contains(packageName)) {
            removeHiddenApp(packageName)
        } else {
            addHiddenApp(packageName)
        }
    }

    fun isHidden(packageName: String): Boolean {
        return _hiddenApps.value.contains(packageName)
    }

    // ===== CATÉGORIES =====
    private fun getAppCategoriesFromPrefs(): Map<String, AppCategory> {
        val categoriesString = prefs.getString(KEY_APP_CATEGORIES, null) ?: return emptyMap()

        // Parses "com.a:UNCATEGORIZED;com.b:UNCATEGORIZED" into two entries. An entry without
        // exactly one colon is skipped, but an unknown category name makes valueOf throw, which
        // empties the whole result.
        return try {
            categoriesString.split(";")
                .filter { it.isNotBlank() }
                .mapNotNull { entry ->
                    val parts = entry.split(":")
                    if (parts.size == 2) {
                        parts[0] to AppCategory.valueOf(parts[1])
                    } else null
                }
                .toMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /**
     * Overwrites any earlier category and rewrites the full encoded string each time.
     */
    fun setAppCategory(packageName: String, category: AppCategory) {
        val currentCategories = _appCategories.value.toMutableMap()
        currentCategories[packageName] = category
        _appCategories.value = currentCategories
        saveAppCategories(currentCategories)
    }

    fun getAppCategory(packageName: String): AppCategory {
        // Packages never assigned read as UNCATEGORIZED.
        return _appCategories.value[packageName] ?: AppCategory.UNCATEGORIZED
    }

    private fun saveAppCategories(categories: Map<String, AppCategory>) {
        // Package names must not contain ':' or ';', since getAppCategoriesFromPrefs splits on
        // them; {a → UNCATEGORIZED} is stored as "a:UNCATEGORIZED".
        val categoriesString = categories.entries.joinToString(";") { entry ->
            "${entry.key}:${entry.value.name}"
        }
        prefs.edit().putString(KEY_APP_CATEGORIES, categoriesString).apply()
    }

    // ===== FOCUS MODE =====
    fun isFocusModeEnabled(): Boolean {
        // Defaults to false until first set.
        return prefs.getBoolean(KEY_FOCUS_MODE, false)
    }

    fun setFocusModeEnabled(value: Boolean) {
        prefs.edit().putBoolean(KEY_FOCUS_MODE, value).apply()
    }

    fun toggleFocusMode(): Boolean {
        // apply updates the in-memory preferences immediately, so the re-read returns the new
        // value, e.g. false becomes true.
        setFocusModeEnabled(!isFocusModeEnabled())
        return isFocusModeEnabled()
    }

    // ===== UTILITAIRES =====
    /**
     * Effacer toutes les préférences (réinitialisation)
     */
    fun clearAllPreferences() {
        // Also clears focus mode and every other key in this file; the flows are reset by hand
        // because they are not reloaded from the preferences.
        prefs.edit().clear().apply()
        _favoriteApps.value = emptySet()
        _hiddenApps.value = emptySet()
        _appCategories.value = emptyMap()
    }
}

package com.example.exercicephone.launcher.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Gestionnaire de préférences pour les gestes du launcher
 */
class LauncherGesturePreferences(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "launcher_gesture_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * Declared before the init block, since resetToDefaults in init assigns this flow.
     */
    private val _gestureConfigs = MutableStateFlow(loadAllGestures())
    val gestureConfigs: StateFlow<Map<GestureType, GestureAction>> = _gestureConfigs.asStateFlow()

    init {
        // Initialiser avec les valeurs par défaut si c'est la première fois
        if (!prefs.contains("initialized")) {
            // On first launch, every gesture listed in DefaultGestures gets an explicitly stored
            // action.
            resetToDefaults()
            prefs.edit().putBoolean("initialized", true).apply()
        }
    }

    /**
     * Charger tous les gestes depuis SharedPreferences
     */
    private fun loadAllGestures(): Map<GestureType, GestureAction> {
        return GestureType.values().associateWith { gestureType ->
            getGestureAction(gestureType)
        }
    }

    /**
     * Obtenir l'action associée à un type de geste
     */
    fun getGestureAction(gestureType: GestureType): GestureAction {
        // A missing key means nothing was ever stored; only then is the default used.
        val savedValue = prefs.getString(gestureType.name, null)
        return if (savedValue != null) {
            GestureAction.fromString(savedValue)
        } else {
            DefaultGestures.defaults[gestureType] ?: GestureAction.NONE
        }
    }

    /**
     * Définir l'action associée à un type de geste
     */
    fun setGestureAction(gestureType: GestureType, action: GestureAction) {
        prefs.edit()
            .putString(gestureType.name, action.name)
            .apply()

        // Mettre à jour le StateFlow
        _gestureConfigs.value = loadAllGestures()
    }

    /**
     * Réinitialiser aux valeurs par défaut
     */
    fun resetToDefaults() {
        val editor = prefs.edit()
        // Gestures absent from defaults keep whatever was saved before.
        DefaultGestures.defaults.forEach { (gestureType, action) ->
            editor.putString(gestureType.name, action.name)
        }
        editor.apply()

        // Mettre à jour le StateFlow
        _gestureConfigs.value = loadAllGestures()
    }

    /**
     * Vérifier si tous les gestes utilisent leur action par défaut
     */
    fun isUsingDefaults(): Boolean {
        // A gesture with no default entry is compared against null, which makes this false.
        return GestureType.values().all { gestureType ->
            getGestureAction(gestureType) == DefaultGestures.defaults[gestureType]
        }
    }

    /**
     * Exporter la configuration actuelle (pour backup)
     */
    fun exportConfig(): Map<String, String> {
        return GestureType.values().associate { gestureType ->
            gestureType.name to getGestureAction(gestureType).name
        }
    }

    /**
     * Importer une configuration (restauration)
     */
    fun importConfig(config: Map<String, String>) {
        val editor = prefs.edit()
        config.forEach { (gestureTypeName, actionName) ->
            try {
                // A name that matches no GestureType throws and is skipped.
                val gestureType = GestureType.valueOf(gestureTypeName)
                val action = GestureAction.fromString(actionName)
                editor.putString(gestureType.name, action.name)
            } catch (e: Exception) {
                // Ignorer les configurations invalides
            }
        }
        editor.apply()

        // Mettre à jour le StateFlow
        _gestureConfigs.value = loadAllGestures()
    }
}

/*
 * Stores the app's settings in one private SharedPreferences file: a JSON list of tracked apps,
 * OpenAI connection and voice settings, text-to-speech options, breathing-exercise history and
 * preferences, main-screen tile visibility and order, and launcher assistant and thread ids. Gson
 * turns lists and sets into JSON strings and back, while single values use the typed
 * SharedPreferences getters with fallback defaults. Each tracked-app edit reads the whole list,
 * changes it in memory and writes it back whole. The tile getters merge in default ids that the
 * saved data lacks and write the merged value back. Every write uses apply(), so later reads
 * through the same preferences instance see it at once.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences
import com.example.exercicephone.data.models.AppCategory
import com.example.exercicephone.data.models.TrackedApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Every instance opens the same named preferences file, so separate instances read and write
 * shared state.
 */
class AppPreferencesManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("tracked_apps", Context.MODE_PRIVATE)
    /**
     * One Gson instance does every JSON conversion here, and lists and sets are read back through
     * TypeToken so their element types survive erasure.
     */
    private val gson = Gson()

    /**
     * Replaces the whole stored list, and each tracked-app mutator below ends by calling it.
     */
    fun saveTrackedApps(apps: List<TrackedApp>) {
        val json = gson.toJson(apps)
        prefs.edit()
            .putString(KEY_TRACKED_APPS, json)
            .apply()
    }

    fun getTrackedApps(): List<TrackedApp> {
        // A missing key returns the built-in default list, which is not stored until a mutator
        // saves it.
        val json = prefs.getString(KEY_TRACKED_APPS, null) ?: return getDefaultApps()
        // JSON that fails to parse also falls back to the defaults instead of throwing to the
        // caller.
        return try {
            val type = object : TypeToken<List<TrackedApp>>() {}.type
            gson.fromJson(json, type)
        } catch (e: Exception) {
            getDefaultApps()
        }
    }

    /**
     * Works as an upsert keyed by packageName: a matching entry is dropped and the new one
     * appended, so an updated app moves to the end. With nothing stored yet the defaults are the
     * base, so the first add stores the defaults plus the new app.
     */
    fun addTrackedApp(app: TrackedApp) {
        val currentApps = getTrackedApps().toMutableList()
        // Remove if already exists to update it
        currentApps.removeAll { it.packageName == app.packageName }
        currentApps.add(app)
        saveTrackedApps(currentApps)
    }

    fun removeTrackedApp(packageName: String) {
        // An unknown package name leaves the list unchanged but still writes it, which stores the
        // defaults if nothing was saved before.
        val currentApps = getTrackedApps().filter { it.packageName != packageName }
        saveTrackedApps(currentApps)
    }

    fun updateAppCategory(packageName: String, category: AppCategory) {
        // Only entries whose packageName matches get a copy with the new category, and list order
        // is kept. If nothing matches, the same list is written back.
        val currentApps = getTrackedApps().map {
            if (it.packageName == packageName) it.copy(category = category) else it
        }
        saveTrackedApps(currentApps)
    }

    fun toggleAppEnabled(packageName: String) {
        // Flips isEnabled for the matching entry, so two calls restore the first value.
        val currentApps = getTrackedApps().map {
            if (it.packageName == packageName) it.copy(isEnabled = !it.isEnabled) else it
        }
        saveTrackedApps(currentApps)
    }

    // OpenAI API Key management
    fun saveOpenAIApiKey(apiKey: String) {
        prefs.edit()
            .putString(KEY_OPENAI_API_KEY, apiKey)
            .apply()
    }

    /**
     * Null means no key has been saved, or it was removed by clearOpenAIApiKey.
     */
    fun getOpenAIApiKey(): String? {
        return prefs.getString(KEY_OPENAI_API_KEY, null)
    }

    fun clearOpenAIApiKey() {
        prefs.edit()
            .remove(KEY_OPENAI_API_KEY)
            .apply()
    }

    // OpenAI API base address (default: the public API)
    fun getOpenAIBaseUrl(): String {
        // The elvis fallback only covers getString's nullable return type, and any stored value is
        // returned as is.
        return prefs.getString(KEY_OPENAI_BASE_URL, DEFAULT_OPENAI_BASE_URL) ?: DEFAULT_OPENAI_BASE_URL
    }

    fun saveOpenAIBaseUrl(baseUrl: String) {
        prefs.edit()
            .putString(KEY_OPENAI_BASE_URL, baseUrl.trimEnd('/'))
            .apply()
    }

    // OpenAI Model management
    fun saveOpenAIModel(model: String) {
        prefs.edit()
            .putString(KEY_OPENAI_MODEL, model)
            .apply()
    }

    fun getOpenAIModel(): String {
        return prefs.getString(KEY_OPENAI_MODEL, "gpt-3.5-turbo") ?: "gpt-3.5-turbo"
    }

    /**
     * Writes the same key as saveOpenAIModel, so either setter gives the same result.
     */
    fun setOpenAIModel(model: String) {
        prefs.edit()
            .putString(KEY_OPENAI_MODEL, model)
            .apply()
    }

    // TTS Engine preference (default "android")
    fun getTTSEngine(): String {
        return prefs.getString(KEY_TTS_ENGINE, "android") ?: "android"
    }

    fun setTTSEngine(engine: String) {
        prefs.edit()
            .putString(KEY_TTS_ENGINE, engine)
            .apply()
    }

    // OpenAI Voice selection (default "nova")
    fun getOpenAIVoice(): String {
        return prefs.getString(KEY_OPENAI_VOICE, "nova") ?: "nova"
    }

    fun setOpenAIVoice(voice: String) {
        prefs.edit()
            .putString(KEY_OPENAI_VOICE, voice)
            .apply()
    }

    // TTS Speed (default 1.0)
    fun getTTSSpeed(): Float {
        // Stored as a Float, and reads as 1.0 when unset.
        return prefs.getFloat(KEY_TTS_SPEED, 1.0f)
    }

    fun setTTSSpeed(speed: Float) {
        prefs.edit()
            .putFloat(KEY_TTS_SPEED, speed)
            .apply()
    }

    // Last breathing exercise tracking
    fun getLastBreathingExercise(): String? {
        return prefs.getString(KEY_LAST_BREATHING_EXERCISE, null)
    }

    /**
     * Keeps a two-slot history. With last = A, setting B gives second = A, last = B. Setting B
     * again leaves both slots unchanged. Setting A then gives second = B, last = A.
     */
    fun setLastBreathingExercise(exerciseId: String) {
        // Store the current last exercise as second-to-last before updating
        val currentLast = getLastBreathingExercise()
        // A repeated id is not shifted into the second slot, so after a change the two slots hold
        // different ids.
        if (currentLast != null && currentLast != exerciseId) {
            prefs.edit()
                .putString(KEY_SECOND_LAST_BREATHING_EXERCISE, currentLast)
                .apply()
        }
        // This is a second, separate apply() commit, and each commit is visible to reads on this
        // instance at once.
        prefs.edit()
            .putString(KEY_LAST_BREATHING_EXERCISE, exerciseId)
            .apply()
    }

    // Second-to-last breathing exercise
    fun getSecondLastBreathingExercise(): String? {
        return prefs.getString(KEY_SECOND_LAST_BREATHING_EXERCISE, null)
    }

    // Default breathing duration preference in minutes
    fun getBreathingDefaultDuration(): Int {
        // Returns 5 until a value is stored, and the stored value is not checked against any
        // range.
        return prefs.getInt(KEY_BREATHING_DEFAULT_DURATION, 5) // Default to 5 minutes
    }

    fun setBreathingDefaultDuration(minutes: Int) {
        prefs.edit()
            .putInt(KEY_BREATHING_DEFAULT_DURATION, minutes)
            .apply()
    }

    // Haptic feedback preference for breathing exercises
    fun isBreathingHapticsEnabled(): Boolean {
        return prefs.getBoolean(KEY_BREATHING_HAPTICS_ENABLED, true) // Default enabled
    }

    fun setBreathingHapticsEnabled(enabled: Boolean) {
        prefs.edit()
            .putBoolean(KEY_BREATHING_HAPTICS_ENABLED, enabled)
            .apply()
    }

    // Visible domain tiles on main screen
    fun getVisibleDomainTiles(): Set<String> {
        // With no saved set, every default tile is visible.
        val json = prefs.getString(KEY_VISIBLE_DOMAIN_TILES, null)
        return if (json != null) {
            try {
                val type = object : TypeToken<Set<String>>() {}.type
                var savedTiles = gson.fromJson<Set<String>>(json, type)

                // Check for new tiles not in saved configuration
                val defaultTiles = getDefaultVisibleTiles()
                // Default ids not seen at the last save are appended after the saved ones, so
                // tiles the user hid stay hidden. The longer set is written back so the next
                // read does no work. Ids in the saved set that are not defaults stay as they are.
                val knownJson = prefs.getString(KEY_KNOWN_DOMAIN_TILES, null)
                // If no known set was ever written, the current defaults are taken as known and
                // stored, so a saved set from before known ids were tracked gains no tiles on that
                // read.
                val knownTiles = knownJson?.let { gson.fromJson<Set<String>>(it, type) }
                    ?: defaultTiles.also {
                        prefs.edit().putString(KEY_KNOWN_DOMAIN_TILES, gson.toJson(it)).apply()
                    }
                // For example, saved {physical, mental} with known equal to the defaults gives an
                // empty result, so the hidden tiles stay hidden. Only an id added to the defaults
                // after the last save is new.
                val newTiles = defaultTiles - savedTiles - knownTiles

                if (newTiles.isNotEmpty()) {
                    // Add new tiles to the saved set
                    savedTiles = savedTiles + newTiles
                    setVisibleDomainTiles(savedTiles)
                }

                savedTiles
            } catch (e: Exception) {
                // Any parse failure shows every default tile.
                getDefaultVisibleTiles()
            }
        } else {
            getDefaultVisibleTiles()
        }
    }

    fun setVisibleDomainTiles(tiles: Set<String>) {
        // Saving visibility also records the current defaults as known, which lets
        // getVisibleDomainTiles tell newly added ids from ones the user hid.
        val json = gson.toJson(tiles)
        prefs.edit()
            .putString(KEY_VISIBLE_DOMAIN_TILES, json)
            .putString(KEY_KNOWN_DOMAIN_TILES, gson.toJson(getDefaultVisibleTiles()))
            .apply()
    }

    /**
     * This set is also the list of ids that the visibility merge in getVisibleDomainTiles compares
     * against.
     */
    fun getDefaultVisibleTiles(): Set<String> {
        // Default: all tiles enabled
        return setOf(
            "physical", "mental", "sleep", "focus", "journal",
            "notes", "routines", "exercises", "breathing", "projects", "health"
        )
    }

    /**
     * Resets both visibility and order, and each setter writes its own keys.
     */
    fun resetVisibleTilesToDefault() {
        setVisibleDomainTiles(getDefaultVisibleTiles())
        setDomainTilesOrder(getDefaultTilesOrder())
    }

    // Domain tiles display order
    fun getDomainTilesOrder(): List<String> {
        val json = prefs.getString(KEY_DOMAIN_TILES_ORDER, null)
        return if (json != null) {
            try {
                val type = object : TypeToken<List<String>>() {}.type
                var savedOrder = gson.fromJson<List<String>>(json, type)

                // Check for new tiles not in saved order
                val defaultOrder = getDefaultTilesOrder()
                // For example, saved ["sleep", "physical"] becomes ["sleep", "physical", "mental",
                // "focus", "health", ...], with the missing ids added in default order. Order
                // covers every tile, hidden or not.
                val newTiles = defaultOrder.filter { it !in savedOrder }

                if (newTiles.isNotEmpty()) {
                    // Add new tiles to the end
                    savedOrder = savedOrder + newTiles
                    // The merged order is written back, so later reads find nothing missing.
                    setDomainTilesOrder(savedOrder)
                }

                savedOrder
            } catch (e: Exception) {
                getDefaultTilesOrder()
            }
        } else {
            getDefaultTilesOrder()
        }
    }

    fun setDomainTilesOrder(order: List<String>) {
        val json = gson.toJson(order)
        prefs.edit()
            .putString(KEY_DOMAIN_TILES_ORDER, json)
            .apply()
    }

    /**
     * Holds the same eleven ids as getDefaultVisibleTiles, arranged in display order.
     */
    fun getDefaultTilesOrder(): List<String> {
        return listOf("physical", "mental", "sleep", "focus", "health", "projects", "journal", "notes", "routines", "exercises", "breathing")
    }

    /**
     * Used only as the fallback in getTrackedApps, and stored only once a tracked-app mutator
     * saves the list.
     */
    private fun getDefaultApps(): List<TrackedApp> {
        return listOf(
            TrackedApp("com.adidas.micoach", "Adidas Running", AppCategory.PHYSICAL),
            TrackedApp("com.nike.plusgps", "Nike Run Club", AppCategory.PHYSICAL),
            TrackedApp("com.strava", "Strava", AppCategory.PHYSICAL),
            TrackedApp("com.headspace.app", "Headspace", AppCategory.MENTAL),
            TrackedApp("com.calm.android", "Calm", AppCategory.MENTAL),
            TrackedApp("com.dailyyoga.inc", "Daily Yoga", AppCategory.PHYSICAL),
            TrackedApp("com.fitbit.FitbitMobile", "Fitbit", AppCategory.PHYSICAL),
            TrackedApp("com.myfitnesspal.android", "MyFitnessPal", AppCategory.PHYSICAL)
        )
    }

    // Launcher Assistant ID
    fun getLauncherAssistantId(): String? {
        // Null until an id is saved, and again after clearLauncherAssistantId.
        return prefs.getString(KEY_LAUNCHER_ASSISTANT_ID, null)
    }

    fun saveLauncherAssistantId(assistantId: String) {
        prefs.edit()
            .putString(KEY_LAUNCHER_ASSISTANT_ID, assistantId)
            .apply()
    }

    fun clearLauncherAssistantId() {
        prefs.edit()
            .remove(KEY_LAUNCHER_ASSISTANT_ID)
            .apply()
    }

    // Launcher Thread ID
    fun getLauncherThreadId(): String? {
        // Null until an id is saved, and again after clearLauncherThreadId.
        return prefs.getString(KEY_LAUNCHER_THREAD_ID, null)
    }

    fun saveLauncherThreadId(threadId: String) {
        prefs.edit()
            .putString(KEY_LAUNCHER_THREAD_ID, threadId)
            .apply()
    }

    fun clearLauncherThreadId() {
        prefs.edit()
            .remove(KEY_LAUNCHER_THREAD_ID)
            .apply()
    }

    companion object {
        private const val KEY_TRACKED_APPS = "tracked_apps_list"
        private const val KEY_OPENAI_API_KEY = "openai_api_key"
        private const val KEY_OPENAI_BASE_URL = "openai_base_url"
        /**
         * Public, unlike the keys, and returned by getOpenAIBaseUrl when no address is stored.
         */
        const val DEFAULT_OPENAI_BASE_URL = "https://api.openai.com/v1"
        private const val KEY_OPENAI_MODEL = "openai_model"
        private const val KEY_TTS_ENGINE = "tts_engine"
        private const val KEY_OPENAI_VOICE = "openai_voice"
        private const val KEY_TTS_SPEED = "tts_speed"
        private const val KEY_LAST_BREATHING_EXERCISE = "last_breathing_exercise"
        private const val KEY_SECOND_LAST_BREATHING_EXERCISE = "second_last_breathing_exercise"
        private const val KEY_BREATHING_DEFAULT_DURATION = "breathing_default_duration"
        private const val KEY_BREATHING_HAPTICS_ENABLED = "breathing_haptics_enabled"
        private const val KEY_VISIBLE_DOMAIN_TILES = "visible_domain_tiles"
        /**
         * Holds the default tile ids as they were at the last visibility save, and
         * getVisibleDomainTiles reads it.
         */
        private const val KEY_KNOWN_DOMAIN_TILES = "known_domain_tiles"
        private const val KEY_DOMAIN_TILES_ORDER = "domain_tiles_order"
        private const val KEY_LAUNCHER_ASSISTANT_ID = "launcher_assistant_id"
        private const val KEY_LAUNCHER_THREAD_ID = "launcher_thread_id"
    }
}

/*
 * Versions, migrates, backs up and restores the private "HealthApp" SharedPreferences file.
 * checkAndMigrate reads the stored data_version, runs each step from that version up to
 * CURRENT_VERSION, then records the new version. exportData serializes every preference into a
 * versioned JSON envelope. importData merges such an envelope back into the preferences and
 * replays the same migration steps when the envelope carries an older version. The only migration
 * step reshapes the JSON array stored under "objectives".
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONObject

class DataMigrationHelper(private val context: Context) {
    
    private val prefs: SharedPreferences = 
        context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE)
    
    companion object {
        private const val PREFS_VERSION_KEY = "data_version"
        // Each version below this needs its own branch in performMigration; the when silently
        // skips versions that have no branch.
        private const val CURRENT_VERSION = 2
    }
    
    fun checkAndMigrate() {
        // A missing key reads as 1, so preferences never stamped with a version still run the v1
        // step.
        val currentVersion = prefs.getInt(PREFS_VERSION_KEY, 1)
        
        if (currentVersion < CURRENT_VERSION) {
            performMigration(currentVersion, CURRENT_VERSION)
            // The version is stamped after the steps run, so the next call does not repeat them.
            prefs.edit().putInt(PREFS_VERSION_KEY, CURRENT_VERSION).apply()
        }
    }
    
    private fun performMigration(fromVersion: Int, toVersion: Int) {
        // Steps run in ascending order up to toVersion exclusive; going from 1 to 2 runs only the
        // version 1 branch.
        for (version in fromVersion until toVersion) {
            when (version) {
                1 -> migrateV1ToV2()
            }
        }
    }
    
    private fun migrateV1ToV2() {
        // Ajouter des champs aux objectifs
        try {
            // Missing or null objectives become an empty array, and the loop below then does
            // nothing.
            val objectivesJson = prefs.getString("objectives", "[]") ?: "[]"
            val objectives = org.json.JSONArray(objectivesJson)
            
            // Ajouter l'icône par défaut aux objectifs qui n'en ont pas
            for (i in 0 until objectives.length()) {
                val obj = objectives.getJSONObject(i)
                // Only absent fields are filled, so existing values survive and a second run
                // changes nothing.
                if (!obj.has("icon")) {
                    obj.put("icon", "🎯")
                }
                if (!obj.has("isDefault")) {
                    obj.put("isDefault", false)
                }
            }
            
            // apply() writes to disk asynchronously, but later reads through prefs see the new
            // value at once.
            prefs.edit()
                .putString("objectives", objectives.toString())
                .apply()
                
        } catch (e: Exception) {
            // A parse failure leaves the stored objectives unchanged.
            e.printStackTrace()
        }
    }
    
    fun exportData(): String {
        val backup = JSONObject()
        backup.put("version", CURRENT_VERSION)
        backup.put("timestamp", System.currentTimeMillis())
        
        val allData = JSONObject()
        // Each supported value type is copied as a JSON value, and string sets become arrays,
        // which importData turns back into sets; values of any other type are not exported.
        prefs.all.forEach { (key, value) ->
            when (value) {
                is String -> allData.put(key, value)
                is Int -> allData.put(key, value)
                is Long -> allData.put(key, value)
                is Float -> allData.put(key, value)
                is Boolean -> allData.put(key, value)
                is Set<*> -> allData.put(key, org.json.JSONArray(value.toList()))
            }
        }
        
        backup.put("data", allData)
        // Pretty-printed with a two-space indent.
        return backup.toString(2)  // Format lisible
    }
    
    fun importData(jsonData: String): Boolean {
        return try {
            val backup = JSONObject(jsonData)
            // A missing version or data field throws, and the catch below turns that into false.
            val version = backup.getInt("version")
            val data = backup.getJSONObject("data")
            
            // Vérifier la compatibilité
            if (version > CURRENT_VERSION) {
                // Backups newer than this code are rejected before anything is written.
                return false  // Version trop récente
            }
            
            val editor = prefs.edit()
            
            // Keys are merged into existing prefs; keys absent from the backup are kept.
            // Whole numbers keep the Long or Float type of a pref already stored under the key.
            val current = prefs.all
            data.keys().forEach { key ->
                val value = data.get(key)
                // Example: a Long pref holding 42 is exported as 42 and read back as an Int. It is
                // stored as a Long again because the pref currently under that key is a Long; with
                // no current pref it becomes an Int.
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> when (current[key]) {
                        is Long -> editor.putLong(key, value.toLong())
                        is Float -> editor.putFloat(key, value.toFloat())
                        else -> editor.putInt(key, value)
                    }
                    is Long -> when (current[key]) {
                        is Float -> editor.putFloat(key, value.toFloat())
                        else -> editor.putLong(key, value)
                    }
                    is Float -> editor.putFloat(key, value)
                    // Les décimaux relus depuis le JSON arrivent en Double
                    is Double -> editor.putFloat(key, value.toFloat())
                    is Boolean -> editor.putBoolean(key, value)
                    is org.json.JSONArray -> {
                        // Arrays come back as string sets, mirroring how exportData writes sets.
                        val set = mutableSetOf<String>()
                        for (i in 0 until value.length()) {
                            set.add(value.getString(i))
                        }
                        editor.putStringSet(key, set)
                    }
                }
            }
            
            // Nothing is written before this line, so an exception inside the loop leaves the
            // preferences unchanged.
            editor.apply()
            
            // Migrer si nécessaire
            if (version < CURRENT_VERSION) {
                // The migration reads the values just applied, which the in-memory prefs already
                // reflect.
                performMigration(version, CURRENT_VERSION)
            }
            
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any malformed backup or unexpected value type reports failure instead of throwing.
            false
        }
    }
    
    fun optimizeDataStorage() {
    }
}

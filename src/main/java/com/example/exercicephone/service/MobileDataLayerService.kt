/*
 * Receives Wear Data Layer traffic on the phone and turns sleep sessions sent by the watch into
 * stored SleepData records. Data events on the /sleep_data path are frozen, then parsed on a
 * background coroutine scope and saved one session at a time through dataManager.sleepDataManager.
 * All other changed paths, and every message, are handed to MobileDataSync. The collaborators are
 * created in onCreate and the scope is cancelled in onDestroy, so any parsing still running when
 * the service stops is abandoned. Three further parsers map an object holding a sleep_sessions
 * array into records tagged with a fixed source label.
 */
package com.example.exercicephone.service

import android.util.Log
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.MobileDataSync
import com.example.exercicephone.data.SleepDataFetcher
import com.example.exercicephone.data.models.SleepData
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Service pour la communication téléphone ↔ montre
 */
class MobileDataLayerService : WearableListenerService() {

    /**
     * Set in onCreate; the listener callbacks read these fields, which relies on the framework
     * calling onCreate before any of them.
     */
    private lateinit var dataSync: MobileDataSync
    private lateinit var dataManager: DataManager
    private lateinit var sleepDataFetcher: SleepDataFetcher
    private val tag = "MobileDataLayer"

    /**
     * Background scope for JSON parsing and storage; the SupervisorJob keeps one failed launch
     * from cancelling the scope, so later sleep events still get processed.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate() {
        super.onCreate()
        dataSync = MobileDataSync(this)
        dataManager = DataManager(this)
        sleepDataFetcher = SleepDataFetcher(this)

        Log.d(tag, "Service créé - Prêt pour recevoir données Oppo")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any handleSleepDataResponse coroutine still running, so a batch of sessions may
        // be left partly saved.
        scope.cancel()
        Log.d(tag, "Service détruit")
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        super.onDataChanged(dataEvents)

        Log.d(tag, "🔔 onDataChanged: ${dataEvents.count} événements")

        // Makes sure MobileDataSync gets the buffer at most once per callback, even when several
        // events have other paths; it receives the whole buffer, /sleep_data events included.
        var delegated = false
        for (event in dataEvents) {
            Log.d(tag, "📋 Event type: ${event.type}, Path: ${event.dataItem.uri.path}")

            when (event.type) {
                DataEvent.TYPE_CHANGED -> {
                    when (event.dataItem.uri.path) {
                        "/sleep_data" -> {
                            Log.d(tag, "🎯 DONNÉES DE SOMMEIL DÉTECTÉES!")
                            // freeze() takes a copy that stays usable after this callback returns
                            // and the buffer is released, which the coroutine launched by
                            // handleSleepDataResponse needs.
                            handleSleepDataResponse(event.dataItem.freeze())
                        }
                        // Déléguer les autres chemins
                        else -> {
                            Log.d(tag, "📦 Autre chemin: ${event.dataItem.uri.path}")
                            if (!delegated) {
                                dataSync.handleDataChanged(dataEvents)
                                delegated = true
                            }
                        }
                    }
                }
                // Deletions are only logged; no stored record is removed.
                DataEvent.TYPE_DELETED -> {
                    Log.d(tag, "🗑️ Données supprimées: ${event.dataItem.uri.path}")
                }
            }
        }
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)

        // Every message path goes to MobileDataSync unchanged; this service handles none itself.
        Log.d(tag, "Message reçu: ${messageEvent.path}")
        // Déléguer au DataSync principal
        dataSync.handleMessageReceived(messageEvent)
    }

    /**
     * Traite les données de sommeil reçues de la montre
     */
    private fun handleSleepDataResponse(dataItem: DataItem) {
        // Returns at once, and parsing and saving run on the IO scope. Any exception, including
        // one from a malformed JSON string, is caught below and logged, leaving earlier sessions
        // of the same array already saved.
        scope.launch {
            try {
                Log.d(tag, "📥 Réception de données de sommeil...")

                // getString returns null when sleep_sessions is absent, which the else branch
                // below logs as a warning.
                val dataMap = DataMapItem.fromDataItem(dataItem).dataMap
                val sleepSessions = dataMap.getString("sleep_sessions")
                // The fallback label applies only when the key is absent; the value is only
                // logged, and the records below always get source OPPO.
                val source = dataMap.getString("source", "oppo_real_extractor")

                Log.d(tag, "🔄 Traitement données sommeil (source: $source)...")

                if (sleepSessions != null) {
                    // Traiter comme des vraies données Oppo
                    Log.d(tag, "✅ Données Oppo reçues depuis la montre")

                    // The payload string is parsed as a bare JSON array of sessions, unlike the
                    // process methods below, which expect an object wrapping a sleep_sessions
                    // array.
                    val sleepArray = JSONArray(sleepSessions)
                    for (i in 0 until sleepArray.length()) {
                        val session = sleepArray.getJSONObject(i)

                        // Duration is split with integer math: durationMinutes 455 gives 455 / 60
                        // = 7 hours and 455 % 60 = 35 minutes. A missing key gives 0h0min, and
                        // missing times become 0. Quality is fixed at 7 and the per-stage minutes
                        // are left to SleepData's defaults.
                        val sleepData = SleepData(
                            date = session.optString("date", ""),
                            bedTime = session.optLong("bedTime", 0),
                            wakeTime = session.optLong("wakeTime", 0),
                            hours = (session.optInt("durationMinutes", 0)) / 60,
                            minutes = (session.optInt("durationMinutes", 0)) % 60,
                            quality = 7, // Valeur par défaut pour Oppo
                            source = "OPPO"
                        )

                        // Sauvegarder directement sans conversion
                        dataManager.sleepDataManager.saveSleepDataExtended(sleepData)
                        Log.d(tag, "💾 Sauvegardé: ${sleepData.date} - ${sleepData.hours}h${sleepData.minutes}min")
                    }
                } else {
                    Log.w(tag, "⚠️ Aucune donnée de sommeil reçue")
                }
            } catch (e: Exception) {
                Log.e(tag, "❌ Erreur traitement données sommeil: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Traite les vraies données Oppo reçues de la montre
     */
    private fun processRealOppoData(jsonData: String) {
        // Unlike handleSleepDataResponse, this runs on the caller's thread. Date, hours, minutes
        // and quality are required here: getString and getInt throw on a missing key, which ends
        // the loop with earlier sessions already saved and only logs the error.
        try {
            Log.d(tag, "🎯 Traitement des VRAIES données Oppo...")

            val root = JSONObject(jsonData)
            val sessions = root.getJSONArray("sleep_sessions")

            for (i in 0 until sessions.length()) {
                val sessionJson = sessions.getJSONObject(i)

                // Fields are copied as given, with nothing derived; absent sleep-stage minutes and
                // times default to 0.
                val sleepData = SleepData(
                    date = sessionJson.getString("date"),
                    bedTime = sessionJson.optLong("bedTime", 0),
                    wakeTime = sessionJson.optLong("wakeTime", 0),
                    hours = sessionJson.getInt("hours"),
                    minutes = sessionJson.getInt("minutes"),
                    quality = sessionJson.getInt("quality"),
                    deepSleepMinutes = sessionJson.optInt("deepSleepMinutes", 0),
                    lightSleepMinutes = sessionJson.optInt("lightSleepMinutes", 0),
                    remSleepMinutes = sessionJson.optInt("remSleepMinutes", 0),
                    awakeMinutes = sessionJson.optInt("awakeMinutes", 0),
                    source = "OPPO"
                )

                // Sauvegarder comme données réelles
                dataManager.sleepDataManager.saveSleepDataExtended(sleepData)

                Log.d(tag, "✅ Sauvegardé: ${sleepData.date} - ${sleepData.hours}h${sleepData.minutes}min (VRAIES DONNÉES OPPO)")
            }

            // Reached only if every session parsed and saved; a thrown exception skips this count.
            Log.d(tag, "🎉 ${sessions.length()} vraies sessions Oppo sauvegardées avec succès!")

        } catch (e: Exception) {
            Log.e(tag, "❌ Erreur traitement vraies données Oppo: ${e.message}")
        }
    }

    /**
     * Traite les données Health Connect
     */
    private fun processHealthConnectData(jsonData: String) {
        // Same parsing and required keys as processRealOppoData; only the source label differs,
        // and no summary count is logged.
        try {
            Log.d(tag, "🔄 Traitement données Health Connect...")

            val root = JSONObject(jsonData)
            val sessions = root.getJSONArray("sleep_sessions")

            for (i in 0 until sessions.length()) {
                val sessionJson = sessions.getJSONObject(i)

                val sleepData = SleepData(
                    date = sessionJson.getString("date"),
                    bedTime = sessionJson.optLong("bedTime", 0),
                    wakeTime = sessionJson.optLong("wakeTime", 0),
                    hours = sessionJson.getInt("hours"),
                    minutes = sessionJson.getInt("minutes"),
                    quality = sessionJson.getInt("quality"),
                    deepSleepMinutes = sessionJson.optInt("deepSleepMinutes", 0),
                    lightSleepMinutes = sessionJson.optInt("lightSleepMinutes", 0),
                    remSleepMinutes = sessionJson.optInt("remSleepMinutes", 0),
                    awakeMinutes = sessionJson.optInt("awakeMinutes", 0),
                    source = "HEALTH"
                )

                dataManager.sleepDataManager.saveSleepDataExtended(sleepData)
                Log.d(tag, "💾 Health Connect: ${sleepData.date} - ${sleepData.hours}h${sleepData.minutes}min")
            }

        } catch (e: Exception) {
            Log.e(tag, "❌ Erreur traitement Health Connect: ${e.message}")
        }
    }

    /**
     * Traite les données de test
     */
    private fun processTestData(jsonData: String) {
        // Same parsing as processRealOppoData, with records labelled TEST; the closing warning is
        // logged only when the whole array was saved without an exception.
        try {
            Log.d(tag, "⚠️ Traitement données test (pas de vraies données disponibles)...")

            val root = JSONObject(jsonData)
            val sessions = root.getJSONArray("sleep_sessions")

            for (i in 0 until sessions.length()) {
                val sessionJson = sessions.getJSONObject(i)

                val sleepData = SleepData(
                    date = sessionJson.getString("date"),
                    bedTime = sessionJson.optLong("bedTime", 0),
                    wakeTime = sessionJson.optLong("wakeTime", 0),
                    hours = sessionJson.getInt("hours"),
                    minutes = sessionJson.getInt("minutes"),
                    quality = sessionJson.getInt("quality"),
                    deepSleepMinutes = sessionJson.optInt("deepSleepMinutes", 0),
                    lightSleepMinutes = sessionJson.optInt("lightSleepMinutes", 0),
                    remSleepMinutes = sessionJson.optInt("remSleepMinutes", 0),
                    awakeMinutes = sessionJson.optInt("awakeMinutes", 0),
                    source = "TEST"
                )

                dataManager.sleepDataManager.saveSleepDataExtended(sleepData)
                Log.d(tag, "📊 Test: ${sleepData.date} - ${sleepData.hours}h${sleepData.minutes}min")
            }

            Log.w(tag, "⚠️ ${sessions.length()} sessions TEST sauvegardées (installer HeyTap Health sur la montre pour les vraies données)")

        } catch (e: Exception) {
            Log.e(tag, "❌ Erreur traitement données test: ${e.message}")
        }
    }
}

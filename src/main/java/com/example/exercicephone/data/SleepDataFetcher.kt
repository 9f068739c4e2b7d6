/*
 * Asks a connected watch for seven days of sleep data through the Wearable Data Layer and message
 * APIs, and parses a JSON reply into SleepData records that it saves. requestSleepDataFromWatch
 * tries several channels in a fixed order and stops at the first one that reports success;
 * forceSyncNow only delegates to it. Every Wearable call is a blocking Tasks.await, so each
 * suspend method switches to Dispatchers.IO first. processSleepDataResponse stands apart: it takes
 * a reply already received as a string and stores each session it reads.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log

import com.example.exercicephone.data.models.SleepData
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Service de récupération des VRAIES données de sommeil depuis l'Oppo Watch
 * Version qui utilise OppoHealthConnector pour les vraies données
 */
class SleepDataFetcher(private val context: Context) {

    /**
     * Used by both put-data request methods; it writes a DataItem at a path instead of addressing
     * a particular node.
     */
    private val dataClient: DataClient = Wearable.getDataClient(context)
    /**
     * Sends byte payloads to individual node ids, only in requestViaHealthConnect.
     */
    private val messageClient: MessageClient = Wearable.getMessageClient(context)
    /**
     * Its sleepDataManager stores every SleepData gathered here, both from the connector fallback
     * and from parsed replies.
     */
    private val dataManager = DataManager(context)

    companion object {
        private const val TAG = "SleepDataFetcher"
        // Path written by requestViaDataLayer; the real-data request uses its own literal path
        // instead.
        const val SLEEP_REQUEST_PATH = "/request_sleep_data"
        const val SLEEP_RESPONSE_PATH = "/sleep_data_response"
        // Message path sent to each connected node by requestViaHealthConnect.
        const val HEALTH_CONNECT_REQUEST = "/health_connect_sleep"
    }

    /**
     * Demande les VRAIES données Oppo via OppoHealthConnector
     */
    suspend fun requestSleepDataFromWatch(): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "🔄 Récupération des VRAIES données de sommeil Oppo...")

            // Étape 1: Demander les vraies données à la montre
            Log.d(TAG, "📤 Demande des vraies données Oppo à la montre...")
            // This is true once the put task completes, so the method returns without waiting for
            // any reply, and the later steps run only when the put throws.
            val requestSent = requestRealDataFromWatch()

            if (requestSent) {
                Log.d(TAG, "✅ Demande envoyée à la montre, attente des vraies données...")
                return@withContext true
            }

            // Étape 2: Fallback - utiliser OppoHealthConnector directement
            val oppoConnector = OppoHealthConnector(context)
            // Asks for 7 days, the same span as the days field in every request sent to the watch.
            val realSleepData = oppoConnector.getRealSleepData(7)

            // An empty list falls through to the Data Layer step.
            if (realSleepData.isNotEmpty()) {
                Log.d(TAG, "✅ ${realSleepData.size} sessions récupérées depuis Health Connect")

                // Sauvegarder les données
                realSleepData.forEach { sleepData ->
                    dataManager.sleepDataManager.saveSleepDataExtended(sleepData)
                    Log.d(TAG, "💾 Sauvegardé: ${sleepData.date} - ${sleepData.hours}h${sleepData.minutes}min (${sleepData.source})")
                }

                return@withContext true
            }

            // Étape 3: Fallback vers ancien système si rien ne marche
            Log.d(TAG, "⚠️ Pas de données natives, fallback vers Data Layer...")
            // True here only means the put task completed, not that any data came back.
            val dataLayerSuccess = requestViaDataLayer()

            if (dataLayerSuccess) {
                Log.d(TAG, "✅ Synchronisation réussie via Data Layer (données test)")
                return@withContext true
            }

            Log.d(TAG, "⚠️ Data Layer failed, trying Health Connect...")
            // Its result is the method's result, being the last expression of the try.
            requestViaHealthConnect()

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur lors de la synchronisation: ${e.message}")
            // The request helpers catch their own errors, so this catches the rest, for example a
            // failure in the connector or while saving, and ends the chain with false.
            false
        }
    }

    /**
     * Demande les VRAIES données à la montre
     */
    private suspend fun requestRealDataFromWatch(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            // The JSON travels as one string field of the DataMap, so the receiver has to parse it
            // again.
            val request = JSONObject().apply {
                put("type", "real_oppo_sleep_request")
                put("timestamp", System.currentTimeMillis())
                put("days", 7)
                put("source", "heytap_native")
            }

            val putDataReq = PutDataMapRequest.create("/request_real_oppo_sleep").apply {
                dataMap.putString("request", request.toString())
                // A fresh timestamp makes each put differ from the last, since the Data Layer
                // raises no change event when an item is rewritten with identical contents.
                dataMap.putLong("timestamp", System.currentTimeMillis())
            }.asPutDataRequest().setUrgent()

            val task: Task<DataItem> = dataClient.putDataItem(putDataReq)
            // Blocks this IO thread until the item is stored; a failure throws and becomes false.
            Tasks.await(task)

            Log.d(TAG, "📤 Requête VRAIES données Oppo envoyée à la montre")
            true

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur demande vraies données: ${e.message}")
            false
        }
    }

    /**
     * Méthode via Data Layer (ancien système)
     */
    private suspend fun requestViaDataLayer(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val request = JSONObject().apply {
                put("type", "sleep_sync_request")
                put("timestamp", System.currentTimeMillis())
                put("days", 7)
            }

            // Same layout as the real-data request, but on SLEEP_REQUEST_PATH and with no source
            // field.
            val putDataReq = PutDataMapRequest.create(SLEEP_REQUEST_PATH).apply {
                dataMap.putString("request", request.toString())
                dataMap.putLong("timestamp", System.currentTimeMillis())
            }.asPutDataRequest().setUrgent()

            val task: Task<DataItem> = dataClient.putDataItem(putDataReq)
            Tasks.await(task)

            Log.d(TAG, "Requête envoyée à la montre via Data Layer")
            true

        } catch (e: Exception) {
            Log.e(TAG, "Erreur Data Layer: ${e.message}")
            false
        }
    }

    /**
     * Méthode via Health Connect
     */
    private suspend fun requestViaHealthConnect(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val nodeClient = Wearable.getNodeClient(context)
            // With no connected nodes the loop sends nothing, yet the method still returns true.
            val nodes = Tasks.await(nodeClient.connectedNodes)

            nodes.forEach { node ->
                val request = JSONObject().apply {
                    put("type", "health_connect_request")
                    put("data_type", "sleep")
                    put("days", 7)
                }

                // A per-node try, so one failed send is logged and the loop moves on to the next
                // node.
                try {
                    Tasks.await(
                        messageClient.sendMessage(
                            node.id,
                            HEALTH_CONNECT_REQUEST,
                            request.toString().toByteArray()
                        )
                    )
                    Log.d(TAG, "Requête Health Connect envoyée au noeud: ${node.displayName}")
                } catch (e: Exception) {
                    Log.e(TAG, "Erreur envoi vers ${node.displayName}: ${e.message}")
                }
            }

            // True whenever the node lookup succeeded, whatever each individual send did.
            true

        } catch (e: Exception) {
            Log.e(TAG, "Erreur Health Connect: ${e.message}")
            false
        }
    }

    /**
     * Traite une réponse de données de sommeil
     */
    fun processSleepDataResponse(dataJson: String): List<SleepData> {
        return try {
            val response = JSONObject(dataJson)
            // Throws if sleep_sessions is missing, and the catch then returns an empty list.
            val sleepSessions = response.getJSONArray("sleep_sessions")
            val processedData = mutableListOf<SleepData>()

            for (i in 0 until sleepSessions.length()) {
                val session = sleepSessions.getJSONObject(i)

                // date, hours, minutes and quality use get, so a session lacking any of them
                // throws and the call returns an empty list; bedTime, wakeTime and the stage
                // minutes default to 0.
                val sleepData = SleepData(
                    date = session.getString("date"),
                    bedTime = session.optLong("bedTime", 0),
                    wakeTime = session.optLong("wakeTime", 0),
                    hours = session.getInt("hours"),
                    minutes = session.getInt("minutes"),
                    quality = session.getInt("quality"),
                    deepSleepMinutes = session.optInt("deepSleepMinutes", 0),
                    lightSleepMinutes = session.optInt("lightSleepMinutes", 0),
                    remSleepMinutes = session.optInt("remSleepMinutes", 0),
                    awakeMinutes = session.optInt("awakeMinutes", 0),
                    source = "watch_oppo"
                )

                // Saved as soon as it is parsed: if session 3 then throws, sessions 1 and 2 stay
                // saved even though the method returns an empty list.
                dataManager.sleepDataManager.saveSleepDataExtended(sleepData)
                processedData.add(sleepData)

                Log.d(TAG, "Données de sommeil traitées: ${sleepData.date} - ${sleepData.hours}h${sleepData.minutes}min")
            }

            processedData

        } catch (e: Exception) {
            Log.e(TAG, "Erreur traitement réponse: ${e.message}")
            emptyList()
        }
    }

    /**
     * Vérifie si la montre Oppo est connectée
     */
    suspend fun isWatchConnected(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val nodeClient = com.google.android.gms.wearable.Wearable.getNodeClient(context)
            val nodes = Tasks.await(nodeClient.connectedNodes)
            // Any connected node counts here, whatever kind of device it is.
            val isConnected = nodes.isNotEmpty()

            Log.d(TAG, "Montre connectée: $isConnected (${nodes.size} noeud(s))")
            isConnected

        } catch (e: Exception) {
            Log.e(TAG, "Erreur vérification connexion: ${e.message}")
            false
        }
    }

    /**
     * Force une synchronisation immédiate
     */
    suspend fun forceSyncNow(): Boolean {
        Log.d(TAG, "Synchronisation forcée demandée par l'utilisateur")
        // Adds only a log line, then runs the full fallback chain.
        return requestSleepDataFromWatch()
    }
}

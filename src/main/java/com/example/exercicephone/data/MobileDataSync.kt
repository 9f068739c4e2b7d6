/*
 * Bridges the phone and a paired watch over the Wearable Data Layer. Projects, routines and custom
 * sessions are read from DataManager, flattened into lists of maps, serialized by Gson into one
 * JSON string and put as urgent data items at fixed paths. Watch data arrives through
 * handleDataChanged for focus, sleep and completed-session items, and through
 * handleMessageReceived for sync requests; both dispatch on the path and write results back
 * through DataManager. The send methods run on the IO dispatcher, block on Tasks.await and report
 * failure as false, and performManualSync folds two of them into a SyncResult.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class MobileDataSync(private val context: Context) {

    private val dataClient: DataClient = Wearable.getDataClient(context)
    private val messageClient: MessageClient = Wearable.getMessageClient(context)
    /**
     * DataManager is the local store on both sides of the flow: the send methods read from it and
     * the process methods write into it.
     */
    private val dataManager = DataManager(context)
    /**
     * One Gson instance serializes every outgoing list of maps into a JSON array string.
     */
    private val gson = Gson()

    // Chemins pour la synchronisation
    companion object {
        // These strings must match the watch side exactly. The projects, routines and sessions
        // paths are data items this class writes; the focus, sleep and completed-session paths are
        // data items it reads; the sync-request and sleep-ack paths carry messages.
        const val PROJECTS_PATH = "/projects"
        const val SYNC_REQUEST_PATH = "/sync_request"
        const val SYNC_RESPONSE_PATH = "/sync_response"
        const val ROUTINES_PATH = "/routines"
        const val SESSIONS_PATH = "/sessions"
        const val COMPLETED_SESSIONS_PATH = "/completed_sessions"
        const val FOCUS_SESSIONS_PATH = "/focus_sessions"
        const val SLEEP_DATA_PATH = "/sleep_data"
        const val SLEEP_SYNC_ACK_PATH = "/sleep_sync_ack"
    }

    /**
     * Each project becomes a map of plain fields so the JSON shape stays independent of the
     * Project class; the whole list is sent as one JSON string under the key "projects".
     */
    suspend fun sendProjectsToWatch(): Boolean = withContext(Dispatchers.IO) {
        try {
            val projects = dataManager.getProjects()

            val wearProjects = projects.map { project ->
                mapOf(
                    "id" to project.id,
                    "name" to project.name,
                    "emoji" to project.emoji,
                    "color" to project.color,
                    "weeklyGoalMinutes" to project.weeklyGoalMinutes,
                    "description" to project.description,
                    "isActive" to project.isActive,
                    "createdAt" to project.createdAt
                )
            }

            val putDataMapRequest = PutDataMapRequest.create(PROJECTS_PATH).apply {
                dataMap.putString("projects", gson.toJson(wearProjects))
                // The Data Layer only notifies listeners when an item's content changes, so a
                // fresh timestamp makes each put differ even when the projects themselves are
                // unchanged.
                dataMap.putLong("timestamp", System.currentTimeMillis())
            }

            // setUrgent asks for immediate delivery instead of the batched default.
            val putDataRequest = putDataMapRequest.asPutDataRequest().setUrgent()

            val task = dataClient.putDataItem(putDataRequest)
            // Tasks.await blocks the current thread until the put completes and throws if the task
            // failed, which is why the body runs on Dispatchers.IO; any such failure lands in the
            // catch and yields false.
            Tasks.await(task)

            android.util.Log.d("MobileDataSync", "✅ ${projects.size} projets envoyés à la montre")
            true
        } catch (e: Exception) {
            android.util.Log.e("MobileDataSync", "❌ Erreur envoi projets", e)
            false
        }
    }

    /**
     * Builds the same kind of payload as sendProjectsToWatch, under "routines", with each
     * routine's exercises nested as a list of maps.
     */
    suspend fun sendRoutinesToWatch(): Boolean = withContext(Dispatchers.IO) {
        try {
            val routines = dataManager.getRoutines()

            // DEBUG : afficher toutes les routines avec leurs dates
            routines.forEach { routine ->
                Log.d("MobileDataSync", "📱 Routine à envoyer: ${routine.name} | scheduledTime=${routine.scheduledTime} | lastCompleted=${routine.lastCompleted}")
            }

            val wearRoutines = routines.map { routine ->
                mapOf(
                    "id" to routine.id,
                    "name" to routine.name,
                    "category" to (routine.category ?: "physical"),
                    "restDuration" to routine.restDuration,
                    "scheduledTime" to routine.scheduledTime,
                    "isCompleted" to wasCompletedToday(routine),
                    "exercises" to routine.exercises.map { exercise ->
                        mapOf(
                            "name" to exercise.name,
                            "duration" to exercise.duration,
                            "icon" to exercise.icon,
                            "pattern" to exercise.pattern
                        )
                    }
                )
            }

            val routinesJson = gson.toJson(wearRoutines)
            val dataMapRequest = PutDataMapRequest.create(ROUTINES_PATH).apply {
                dataMap.putString("routines", routinesJson)
                dataMap.putLong("timestamp", System.currentTimeMillis())
            }

            val putDataRequest = dataMapRequest.asPutDataRequest().setUrgent()
            val task = dataClient.putDataItem(putDataRequest)
            Tasks.await(task)

            true

        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Sends custom sessions under "sessions" with their usage count, last use and nested
     * exercises, in the same shape as routines.
     */
    suspend fun sendSessionsToWatch(): Boolean = withContext(Dispatchers.IO) {
        try {
            val sessions = dataManager.getCustomSessions()
            android.util.Log.d("MobileDataSync", "📱 Envoi de ${sessions.size} sessions vers la montre")

            val wearSessions = sessions.map { session ->
                mapOf(
                    "id" to session.id,
                    "name" to session.name,
                    "domain" to session.domain,
                    "restDuration" to session.restDuration,
                    "icon" to session.icon,
                    "description" to session.description,
                    "usageCount" to session.usageCount,
                    "lastUsed" to session.lastUsed,
                    "exercises" to session.exercises.map { exercise ->
                        mapOf(
                            "name" to exercise.name,
                            "duration" to exercise.duration,
                            "icon" to exercise.icon,
                            "pattern" to exercise.pattern
                        )
                    }
                )
            }

            val putDataMapRequest = PutDataMapRequest.create(SESSIONS_PATH).apply {
                dataMap.putString("sessions", gson.toJson(wearSessions))
                dataMap.putLong("timestamp", System.currentTimeMillis())
            }

            val putDataRequest = putDataMapRequest.asPutDataRequest().setUrgent()
            val task = dataClient.putDataItem(putDataRequest)
            Tasks.await(task)

            android.util.Log.d("MobileDataSync", "✅ Sessions envoyées avec succès")
            true
        } catch (e: Exception) {
            android.util.Log.e("MobileDataSync", "❌ Erreur envoi sessions", e)
            false
        }
    }

    /**
     * Only TYPE_CHANGED events are handled, so deleted items are ignored. The exact URI path
     * selects the parser, and an item whose expected string key is missing is skipped.
     */
    fun handleDataChanged(dataEvents: DataEventBuffer) {
        dataEvents.forEach { event ->
            if (event.type == DataEvent.TYPE_CHANGED) {
                val dataItem = event.dataItem
                when (dataItem.uri.path) {
                    FOCUS_SESSIONS_PATH -> {
                        val dataMap = DataMapItem.fromDataItem(dataItem).dataMap
                        val sessionsJson = dataMap.getString("focus_sessions")
                        if (sessionsJson != null) {
                            processFocusSessions(sessionsJson)
                        }
                    }

                    SLEEP_DATA_PATH -> {
                        val dataMap = DataMapItem.fromDataItem(dataItem).dataMap
                        val sessionsJson = dataMap.getString("sleep_sessions")
                        if (sessionsJson != null) {
                            processSleepSessions(sessionsJson)
                        }
                    }

                    COMPLETED_SESSIONS_PATH -> {
                        val dataMap = DataMapItem.fromDataItem(dataItem).dataMap
                        val sessionsJson = dataMap.getString("sessions")
                        if (sessionsJson != null) {
                            processCompletedSessions(sessionsJson)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each array entry carries a "type"; entries of any type other than "routine", "focus" or
     * "breathing" are skipped. A missing required key makes getString or getInt throw, which ends
     * the loop in the catch, so the entries before it stay saved and the rest are dropped.
     */
    private fun processCompletedSessions(sessionsJson: String) {
        try {
            val sessions = JSONArray(sessionsJson)
            for (i in 0 until sessions.length()) {
                val session = sessions.getJSONObject(i)
                when (session.getString("type")) {
                    "routine" -> {
                        val routineId = session.getString("routineId")
                        // A routine completion both marks the routine done and records an activity
                        // under the "physical" category.
                        dataManager.completeRoutine(routineId)
                        dataManager.saveActivity(
                            session.getString("routineName"),
                            session.getInt("duration"),
                            "physical"
                        )
                    }

                    "focus" -> {
                        // Focus entries from this path use a fixed label and the "Deep Work" mode,
                        // with no project.
                        dataManager.saveWorkSession(
                            session.getInt("duration"),
                            "Session Focus (Montre)",
                            "Deep Work"
                        )
                    }

                    "breathing" -> {
                        // The exercise name falls back to "Respiration" when absent, and the entry
                        // is recorded as "mental".
                        val exerciseName = session.optString("exerciseName", "Respiration")
                        dataManager.saveActivity(
                            exerciseName,
                            session.getInt("duration"),
                            "mental"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike processCompletedSessions, every field here is optional with a default, so a sparse
     * entry is still saved rather than aborting the batch.
     */
    private fun processFocusSessions(sessionsJson: String) {
        try {
            val sessionsArray = JSONArray(sessionsJson)

            for (i in 0 until sessionsArray.length()) {
                val session = sessionsArray.getJSONObject(i)

                // Récupérer les données de la session
                val projectId = if (session.has("projectId")) session.getString("projectId") else null
                // A missing "projectId" key leaves projectId null, so the session is saved without
                // a project link.
                val projectName = session.optString("projectName", "Sans projet")
                // The duration is in seconds, and the log divides by 60 with integer division:
                // 1500 seconds shows as 25min and 89 seconds as 1min.
                val focusTimeSeconds = session.optInt("focusTimeSeconds", 0)
                val mode = session.optString("mode", "POMODORO")
                val completedAt = session.optLong("completedAt", System.currentTimeMillis())

                // Sauvegarder via DataManager
                dataManager.saveWorkSession(focusTimeSeconds, projectName, mode, projectId)

                // Log pour debug
                android.util.Log.d("MobileDataSync", "Session focus synchronisée: $projectName - ${focusTimeSeconds/60}min - Mode: $mode")
            }

            // The count logged is the array length, reached only when every entry was saved
            // without an exception.
            android.util.Log.d("MobileDataSync", "✅ ${sessionsArray.length()} sessions focus sauvegardées")

        } catch (e: Exception) {
            android.util.Log.e("MobileDataSync", "❌ Erreur traitement sessions focus", e)
        }
    }
    /**
     * Every field is required, so a missing key throws and stops the loop. Sessions saved before
     * the failure are not acknowledged, because the acknowledgment is only sent after the loop
     * completes.
     */
    private fun processSleepSessions(sessionsJson: String) {
        try {
            val sessions = JSONArray(sessionsJson)
            val syncedDates = mutableListOf<String>()

            for (i in 0 until sessions.length()) {
                val session = sessions.getJSONObject(i)

                // Récupérer toutes les données
                val date = session.getString("date")
                val bedTime = session.getLong("bedTime")
                val wakeTime = session.getLong("wakeTime")
                val durationMinutes = session.getInt("durationMinutes")

                // Récupérer les durées des phases
                val deepSleepMinutes = session.getInt("deepSleepMinutes")
                val lightSleepMinutes = session.getInt("lightSleepMinutes")
                val remSleepMinutes = session.getInt("remSleepMinutes")
                val awakeMinutes = session.getInt("awakeMinutes")
                val quality = session.getInt("quality")

                // Total minutes are split for storage: 455 minutes gives hours 7 and minutes 35.
                val hours = durationMinutes / 60
                val minutes = durationMinutes % 60

                // Sauvegarder avec les phases
                dataManager.saveSleepDataFromWatch(
                    date = date,
                    bedTime = bedTime,
                    wakeTime = wakeTime,
                    hours = hours,
                    minutes = minutes,
                    quality = quality,
                    deepSleepMinutes = deepSleepMinutes,
                    lightSleepMinutes = lightSleepMinutes,
                    remSleepMinutes = remSleepMinutes,
                    awakeMinutes = awakeMinutes
                )

                // Only dates whose save call returned normally are collected for the
                // acknowledgment.
                syncedDates.add(date)

                android.util.Log.d("MobileDataSync", """
                Sommeil synchronisé: $date - ${hours}h${minutes}min - Qualité: $quality/10
                Phases: Profond=${deepSleepMinutes}min, Léger=${lightSleepMinutes}min, REM=${remSleepMinutes}min, Éveillé=${awakeMinutes}min
            """.trimIndent())
            }

            // Envoyer l'acknowledgment
            if (syncedDates.isNotEmpty()) {
                // No message is sent when the array was empty.
                sendSleepSyncAcknowledgment(syncedDates)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs in its own IO coroutine so the data handler does not block on the node lookup. The
     * dates are joined with commas, for example two dates become "d1,d2", and sent to every
     * connected node.
     */
    private fun sendSleepSyncAcknowledgment(syncedDates: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // connectedNodes lists the nodes reachable right now; with no watch connected the
                // list is empty and nothing is sent.
                val nodes = Tasks.await(Wearable.getNodeClient(context).connectedNodes)
                val message = syncedDates.joinToString(",")

                nodes.forEach { node ->
                    messageClient.sendMessage(
                        node.id,
                        SLEEP_SYNC_ACK_PATH,
                        message.toByteArray()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only SYNC_REQUEST_PATH is handled. The payload is read as text and must equal one of three
     * commands exactly; anything else is ignored.
     */
    fun handleMessageReceived(messageEvent: MessageEvent) {
        when (messageEvent.path) {
            SYNC_REQUEST_PATH -> {
                val request = String(messageEvent.data)

                when (request) {
                    "request_projects" -> {
                        // Each request starts its own coroutine, so the handler returns at once,
                        // and the Boolean result of the send is discarded.
                        CoroutineScope(Dispatchers.IO).launch {
                            sendProjectsToWatch()
                        }
                    }
                    "request_routines" -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            sendRoutinesToWatch()
                        }
                    }
                    "request_sessions" -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            sendSessionsToWatch()
                        }
                    }
                }
            }
        }
    }

    /**
     * Routines are sent first, then sessions, then the watch is asked for its sessions. Any reply
     * comes back later through the listener callbacks, not as part of this result.
     */
    suspend fun performManualSync(): SyncResult = withContext(Dispatchers.IO) {
        try {
            val routinesSuccess = sendRoutinesToWatch()
            val sessionsSuccess = sendSessionsToWatch()

            // Demander les sessions terminées depuis la montre
            requestCompletedSessionsFromWatch()

            // Success is returned when at least one send worked, and its message names the part
            // that failed; Error is returned only when both sends fail. An exception from the node
            // lookup in requestCompletedSessionsFromWatch reaches the catch and gives Error even
            // if both sends succeeded.
            when {
                routinesSuccess && sessionsSuccess ->
                    SyncResult.Success("Synchronisation réussie - Routines et sessions envoyées")
                routinesSuccess ->
                    SyncResult.Success("Routines synchronisées - Erreur sessions")
                sessionsSuccess ->
                    SyncResult.Success("Sessions synchronisées - Erreur routines")
                else ->
                    SyncResult.Error("Erreur lors de l'envoi")
            }
        } catch (e: Exception) {
            // An exception without a message still yields a readable error text.
            SyncResult.Error(e.message ?: "Erreur inconnue")
        }
    }

    /**
     * Sends the text "request_sessions" on the sync-request path to each connected node;
     * Tasks.await here relies on the caller already running on Dispatchers.IO.
     */
    private suspend fun requestCompletedSessionsFromWatch() {
        val nodes = Tasks.await(Wearable.getNodeClient(context).connectedNodes)
        nodes.forEach { node ->
            messageClient.sendMessage(
                node.id,
                SYNC_REQUEST_PATH,
                "request_sessions".toByteArray()
            )
        }
    }

    /**
     * Both variants carry a message meant for display, and Success also covers partial syncs.
     */
    sealed class SyncResult {
        data class Success(val message: String) : SyncResult()
        data class Error(val message: String) : SyncResult()
    }

    /**
     * Both dates are formatted as day/month/year in the device's default time zone, so the time of
     * day is dropped. A lastCompleted at 23:30 yesterday gives a different string from today and
     * returns false, and a null lastCompleted also returns false.
     */
    private fun wasCompletedToday(routine: Routine): Boolean {
        val today = java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault())
            .format(java.util.Date())
        return routine.lastCompleted?.let {
            java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault())
                .format(it) == today
        } ?: false
    }
}

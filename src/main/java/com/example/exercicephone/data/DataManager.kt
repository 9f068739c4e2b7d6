/*
 * Stores the app's objectives, projects, work sessions, meals, water count, activity history,
 * routines, completion histories, streak shields, muscles, custom exercises, custom sessions and
 * settings in one SharedPreferences file, mostly as JSON text that is parsed again on every read.
 * Most list saves do a read-modify-write: they load the full list through the matching getter,
 * change it in memory, serialise the whole list again and store it with apply(). Sleep, journal,
 * screen time and import/export work goes to helper managers built from the same Context. Two date
 * formats coexist: dd/MM/yyyy for per-day keys, activity history and session JSON, and yyyy-MM-dd
 * for routine completions, sleep nights, Gson activities and day aggregates. Constructing the
 * class runs the helper migration and then a one-time streak migration before any other method can
 * be called.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.example.exercicephone.data.models.Activity
import com.example.exercicephone.data.models.DayAggregate
import com.example.exercicephone.data.models.DefaultMuscles
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.Meal
import com.example.exercicephone.data.models.MealType
import com.example.exercicephone.data.models.MuscleState
import com.example.exercicephone.data.models.Objective
import com.example.exercicephone.data.models.ObjectiveFrequency
import com.example.exercicephone.data.models.ObjectiveType
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.data.models.ProjectPhase
import com.example.exercicephone.data.models.ProjectTask
import com.example.exercicephone.data.models.RoutineCompletionHistory
import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.data.models.StreakLevel
import com.example.exercicephone.data.models.StreakResult
import com.example.exercicephone.data.models.SubObjective
import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.data.models.WorkSession
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps no cache of parsed data: each getter reads and parses the stored string again, so a result
 * reflects the latest apply() but costs a full parse on every call, including calls made inside
 * loops.
 */
class DataManager(private val context: Context) {
    /**
     * Every key this class reads or writes lives in this one private "HealthApp" preferences file,
     * including per-day keys such as meals_<date>, water_<date> and activities_<date>, which pile
     * up day after day.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE)
    /**
     * Shared dd/MM/yyyy formatter for the meals_, water_ and screen_time_ keys, the activity
     * history's dateOnly field and the session "date" field. SimpleDateFormat holds mutable state,
     * so sharing these instances across threads needs outside synchronisation.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Used by saveActivity to fill the human-readable "date" field of each history entry; lookups
     * never read that field back.
     */
    private val dateTimeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())

    // Composants spécialisés
    private val screenTimeTracker = ScreenTimeTracker(context)
    /**
     * Declared above the init block because Kotlin runs property initialisers and init blocks in
     * source order, so the helper and prefs already exist when init calls into them.
     */
    private val migrationHelper = DataMigrationHelper(context)
    /**
     * Public so callers can reach the extended sleep storage directly; saveSleepData,
     * getSleepHistory and the date lookups here all go through the same instance.
     */
    val sleepDataManager = SleepDataManager(context)
    private val journalDataManager = JournalDataManager(context)

    /**
     * Runs on every construction. The streak migration comes second so it reads routines after the
     * helper has finished its own migration, and it returns early once its flag is set.
     */
    init {
        // Vérifier si une migration est nécessaire au démarrage
        migrationHelper.checkAndMigrate()

        // Migrer les streaks existants vers le nouveau système
        migrateStreaksToCompletionHistory()
    }

    // ============ OBJECTIFS ============
    fun saveObjective(objective: Objective) {
        // Removing by id before adding gives replace-or-insert behaviour, and the saved objective
        // always ends up last: saving B into [A, B, C] stores [A, C, B].
        val objectives = getObjectives().toMutableList()
        objectives.removeAll { it.id == objective.id }
        objectives.add(objective)

        // The whole list is rewritten as one array under "objectives". A null deadline leaves its
        // key out, which getObjectives reads back as null through its has() check.
        val array = JSONArray()
        objectives.forEach { obj ->
            val json = JSONObject().apply {
                put("id", obj.id)
                put("name", obj.name)
                put("description", obj.description)
                put("type", obj.type.name)
                put("targetValue", obj.targetValue)
                put("currentValue", obj.currentValue)
                put("unit", obj.unit)
                obj.deadline?.let { put("deadline", it.time) }
                put("frequency", obj.frequency.name)
                put("isDefault", obj.isDefault)
                put("icon", obj.icon)
                // Sauvegarder les sous-objectifs
                val subObjectivesArray = JSONArray()
                obj.subObjectives.forEach { subObj ->
                    val subJson = JSONObject().apply {
                        put("id", subObj.id)
                        put("name", subObj.name)
                        put("targetValue", subObj.targetValue)
                        put("currentValue", subObj.currentValue)
                        put("isCompleted", subObj.isCompleted)
                    }
                    subObjectivesArray.put(subJson)
                }
                put("subObjectives", subObjectivesArray)
            }
            array.put(json)
        }
        prefs.edit().putString("objectives", array.toString()).apply()
    }

    /**
     * A missing key parses as an empty array. id, name, description, type, targetValue,
     * currentValue and unit are read with get* and throw JSONException when absent; frequency,
     * isDefault and icon fall back to defaults. An unknown enum name makes valueOf throw
     * IllegalArgumentException.
     */
    fun getObjectives(): List<Objective> {
        val json = prefs.getString("objectives", "[]") ?: "[]"
        val array = JSONArray(json)
        val objectives = mutableListOf<Objective>()

        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)

            // Charger les sous-objectifs
            val subObjectives = mutableListOf<SubObjective>()
            // Objectives stored without the subObjectives array load with an empty list; each
            // stored sub-objective needs all five fields.
            if (obj.has("subObjectives")) {
                val subObjArray = obj.getJSONArray("subObjectives")
                for (j in 0 until subObjArray.length()) {
                    val subObj = subObjArray.getJSONObject(j)
                    subObjectives.add(
                        SubObjective(
                            id = subObj.getString("id"),
                            name = subObj.getString("name"),
                            targetValue = subObj.getInt("targetValue"),
                            currentValue = subObj.getInt("currentValue"),
                            isCompleted = subObj.getBoolean("isCompleted")
                        )
                    )
                }
            }

            objectives.add(
                Objective(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    description = obj.getString("description"),
                    type = ObjectiveType.valueOf(obj.getString("type")),
                    targetValue = obj.getInt("targetValue"),
                    currentValue = obj.getInt("currentValue"),
                    unit = obj.getString("unit"),
                    deadline = if (obj.has("deadline")) Date(obj.getLong("deadline")) else null,
                    frequency = ObjectiveFrequency.valueOf(obj.optString("frequency", "WEEKLY")),
                    isDefault = obj.optBoolean("isDefault", false),
                    icon = obj.optString("icon", "🎯"),
                    subObjectives = subObjectives
                )
            )
        }
        return objectives
    }

    /**
     * Does nothing for an unknown id. The value is stored exactly as given, with no clamp against
     * targetValue, and because it goes through saveObjective the objective moves to the end of the
     * list.
     */
    fun updateObjectiveProgress(objectiveId: String, progress: Int) {
        val objectives = getObjectives()
        val objective = objectives.find { it.id == objectiveId } ?: return

        val updatedObjective = objective.copy(currentValue = progress)
        saveObjective(updatedObjective)
    }

    /**
     * An unknown id rewrites the list unchanged. objectiveToJson writes the same keys as
     * saveObjective's inline code, so both paths read back identically.
     */
    fun deleteObjective(objectiveId: String) {
        val objectives = getObjectives().filter { it.id != objectiveId }
        val array = JSONArray().apply {
            objectives.forEach { objective ->
                put(objectiveToJson(objective))
            }
        }
        prefs.edit().putString("objectives", array.toString()).apply()
    }

    // ============ PROJETS ============
    fun getProjects(): List<Project> {
        // Parses a three-level tree of project, phases and tasks. Projects need id and name, and
        // the other project fields fall back to defaults, for example 600 weekly goal minutes and
        // active. A missing createdAt on a project, phase or task becomes the read time, so it
        // changes from read to read until that entry is saved again.
        val json = prefs.getString("projects", "[]") ?: "[]"
        val array = JSONArray(json)
        val projects = mutableListOf<Project>()

        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)

            // Charger les phases
            val phases = mutableListOf<ProjectPhase>()
            // A project without a phases array, or a phase without a tasks array, loads with an
            // empty list instead of failing.
            if (obj.has("phases")) {
                val phasesArray = obj.getJSONArray("phases")
                for (j in 0 until phasesArray.length()) {
                    val phaseObj = phasesArray.getJSONObject(j)

                    // Charger les tâches
                    val tasks = mutableListOf<ProjectTask>()
                    if (phaseObj.has("tasks")) {
                        val tasksArray = phaseObj.getJSONArray("tasks")
                        for (k in 0 until tasksArray.length()) {
                            val taskObj = tasksArray.getJSONObject(k)
                            // estimatedMinutes, actualMinutes and completedAt become null when
                            // their key is absent. This mirrors saveProjects, which writes them
                            // only when they are non-null, so null survives a round trip.
                            tasks.add(
                                ProjectTask(
                                    id = taskObj.getString("id"),
                                    name = taskObj.getString("name"),
                                    phaseId = taskObj.getString("phaseId"),
                                    order = taskObj.optInt("order", 0),
                                    isCompleted = taskObj.optBoolean("isCompleted", false),
                                    estimatedMinutes = if (taskObj.has("estimatedMinutes")) taskObj.optInt("estimatedMinutes") else null,
                                    actualMinutes = if (taskObj.has("actualMinutes")) taskObj.optInt("actualMinutes") else null,
                                    createdAt = taskObj.optLong("createdAt", System.currentTimeMillis()),
                                    completedAt = if (taskObj.has("completedAt")) taskObj.optLong("completedAt") else null
                                )
                            )
                        }
                    }

                    phases.add(
                        ProjectPhase(
                            id = phaseObj.getString("id"),
                            name = phaseObj.getString("name"),
                            projectId = phaseObj.getString("projectId"),
                            order = phaseObj.optInt("order", 0),
                            isCompleted = phaseObj.optBoolean("isCompleted", false),
                            tasks = tasks,
                            createdAt = phaseObj.optLong("createdAt", System.currentTimeMillis())
                        )
                    )
                }
            }

            projects.add(
                Project(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    description = obj.optString("description", ""),
                    emoji = obj.optString("emoji", "📁"),
                    color = obj.optLong("color", 0xFF4CAF50L),
                    weeklyGoalMinutes = obj.optInt("weeklyGoalMinutes", 600),
                    isActive = obj.optBoolean("isActive", true),
                    createdAt = obj.optLong("createdAt", System.currentTimeMillis()),
                    phases = phases
                )
            )
        }
        return projects
    }

    /**
     * Appends without checking ids, so saving a project whose id already exists stores a second
     * entry; replacing an existing project goes through updateProject.
     */
    fun saveProject(project: Project) {
        val projects = getProjects().toMutableList()
        projects.add(project)
        saveProjects(projects)
    }

    /**
     * Replaces in place and keeps the project's position. An unknown id writes nothing.
     */
    fun updateProject(project: Project) {
        val projects = getProjects().toMutableList()
        val index = projects.indexOfFirst { it.id == project.id }
        if (index != -1) {
            projects[index] = project
            saveProjects(projects)
        }
    }

    /**
     * Removes the project together with its nested phases and tasks. Work sessions that carry this
     * projectId are left as they are.
     */
    fun deleteProject(projectId: String) {
        val projects = getProjects().filter { it.id != projectId }
        saveProjects(projects)
    }

    /**
     * Serialises the full tree on each call. Nullable task fields are omitted rather than written
     * as null, matching the has() checks in getProjects.
     */
    private fun saveProjects(projects: List<Project>) {
        val array = JSONArray()
        projects.forEach { project ->
            val obj = JSONObject().apply {
                put("id", project.id)
                put("name", project.name)
                put("description", project.description)
                put("emoji", project.emoji)
                put("color", project.color)
                put("weeklyGoalMinutes", project.weeklyGoalMinutes)
                put("isActive", project.isActive)
                put("createdAt", project.createdAt)

                // Sauvegarder les phases
                val phasesArray = JSONArray()
                project.phases.forEach { phase ->
                    val phaseObj = JSONObject().apply {
                        put("id", phase.id)
                        put("name", phase.name)
                        put("projectId", phase.projectId)
                        put("order", phase.order)
                        put("isCompleted", phase.isCompleted)
                        put("createdAt", phase.createdAt)

                        // Sauvegarder les tâches
                        val tasksArray = JSONArray()
                        phase.tasks.forEach { task ->
                            val taskObj = JSONObject().apply {
                                put("id", task.id)
                                put("name", task.name)
                                put("phaseId", task.phaseId)
                                put("order", task.order)
                                put("isCompleted", task.isCompleted)
                                task.estimatedMinutes?.let { put("estimatedMinutes", it) }
                                task.actualMinutes?.let { put("actualMinutes", it) }
                                put("createdAt", task.createdAt)
                                task.completedAt?.let { put("completedAt", it) }
                            }
                            tasksArray.put(taskObj)
                        }
                        put("tasks", tasksArray)
                    }
                    phasesArray.put(phaseObj)
                }
                put("phases", phasesArray)
            }
            array.put(obj)
        }
        prefs.edit().putString("projects", array.toString()).apply()
    }

    // Obtenir les sessions liées à un projet
    fun getProjectSessions(projectId: String): List<JSONObject> {
        // Sessions with a null projectId never match, and the results come back as JSON objects
        // that carry an extra dd/MM/yyyy "date" field from sessionToJson.
        return getWorkSessions().filter { session ->
            session.projectId == projectId
        }.map { session -> sessionToJson(session) }
    }

    // ============ SESSIONS DE TRAVAIL ============
    fun saveWorkSession(duration: Int, task: String, mode: String, projectId: String? = null) {
        // Timestamps the session with the current time; the id comes from WorkSession's own
        // default and is then stored, so later reads keep it.
        val sessions = getWorkSessions().toMutableList()
        val now = System.currentTimeMillis()

        sessions.add(WorkSession(
            duration = duration,
            task = task,
            mode = mode,
            projectId = projectId,
            timestamp = now
        ))

        // Garder les 500 dernières sessions
        if (sessions.size > 500) {
            // Each call adds exactly one session, so when the stored list already holds at most
            // 500, removing the first entry once brings it back to 500. The first entry is the
            // earliest inserted one.
            sessions.removeAt(0)
        }

        // The id is written so getWorkSessions does not have to invent a new one on the next read.
        val array = JSONArray()
        sessions.forEach { session ->
            val obj = JSONObject().apply {
                put("id", session.id)
                put("duration", session.duration)
                put("task", session.task)
                put("mode", session.mode)
                put("timestamp", session.timestamp)
                session.projectId?.let { put("projectId", it) }
            }
            array.put(obj)
        }
        prefs.edit().putString("work_sessions", array.toString()).apply()
    }

    /**
     * Same as saveWorkSession but with a caller-supplied timestamp. Entries are still appended, so
     * the list is in insertion order, not time order, and the 500 cap drops the earliest inserted
     * entry even when a back-dated one carries an older timestamp.
     */
    fun saveWorkSessionWithTimestamp(duration: Int, task: String, mode: String, projectId: String? = null, timestamp: Long) {
        val sessions = getWorkSessions().toMutableList()

        sessions.add(WorkSession(
            duration = duration,
            task = task,
            mode = mode,
            projectId = projectId,
            timestamp = timestamp
        ))

        if (sessions.size > 500) {
            sessions.removeAt(0)
        }

        val array = JSONArray()
        sessions.forEach { session ->
            val obj = JSONObject().apply {
                put("id", session.id)
                put("duration", session.duration)
                put("task", session.task)
                put("mode", session.mode)
                put("timestamp", session.timestamp)
                session.projectId?.let { put("projectId", it) }
            }
            array.put(obj)
        }
        prefs.edit().putString("work_sessions", array.toString()).apply()
    }

    /**
     * duration, task, mode and timestamp are required. An entry stored without an id gets a fresh
     * random UUID on every read, so its id differs between reads until some save writes the list
     * back.
     */
    fun getWorkSessions(): List<WorkSession> {
        val json = prefs.getString("work_sessions", "[]") ?: "[]"
        val array = JSONArray(json)
        val sessions = mutableListOf<WorkSession>()

        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            sessions.add(WorkSession(
                id = obj.optString("id", UUID.randomUUID().toString()),
                duration = obj.getInt("duration"),
                task = obj.getString("task"),
                mode = obj.getString("mode"),
                projectId = obj.optString("projectId", null),
                timestamp = obj.getLong("timestamp")
            ))
        }
        return sessions
    }

    /**
     * Matches by formatted dd/MM/yyyy day in the device's default time zone, so the time of day
     * inside the session is irrelevant.
     */
    fun getTodayWorkSessions(): List<JSONObject> {
        val today = dateFormat.format(Date())
        return getWorkSessions().filter { session ->
            dateFormat.format(Date(session.timestamp)) == today
        }.map { session -> sessionToJson(session) }
    }

    // Tâches récentes groupées
    fun getRecentTasks(): List<Pair<String, Int>> {
        // Treats duration as seconds and divides each session before adding, so two 90-second
        // sessions give 1 + 1 = 2 minutes rather than 3. Blank task names are skipped, and the
        // five largest totals are returned; ties keep first-seen order because mutableMapOf keeps
        // insertion order and sortedByDescending is stable.
        val sessions = getWorkSessions()
        val taskMap = mutableMapOf<String, Int>()

        sessions.forEach { session ->
            if (session.task.isNotEmpty()) {
                taskMap[session.task] = taskMap.getOrDefault(session.task, 0) + session.duration / 60
            }
        }

        return taskMap.toList().sortedByDescending { it.second }.take(5)
    }

    fun getWeekWorkSessions(): List<JSONObject> {
        // Builds seven day strings, from today back to six days ago, and keeps sessions whose
        // formatted day is one of them.
        val cal = Calendar.getInstance()
        val dates = (0..6).map {
            val date = dateFormat.format(cal.time)
            cal.add(Calendar.DAY_OF_YEAR, -1)
            date
        }
        return getWorkSessions().filter { session ->
            dates.contains(dateFormat.format(Date(session.timestamp)))
        }.map { session -> sessionToJson(session) }
    }

    fun getLastWeekWorkSessions(): List<JSONObject> {
        val cal = Calendar.getInstance()
        // Steps back one week first, so the seven days run from 7 to 13 days ago and never overlap
        // getWeekWorkSessions.
        cal.add(Calendar.WEEK_OF_YEAR, -1)
        val dates = (0..6).map {
            val date = dateFormat.format(cal.time)
            cal.add(Calendar.DAY_OF_YEAR, -1)
            date
        }
        return getWorkSessions().filter { session ->
            dates.contains(dateFormat.format(Date(session.timestamp)))
        }.map { session -> sessionToJson(session) }
    }

    // ============ SOMMEIL ============
    fun saveSleepData(hours: Int, minutes: Int, quality: Int) {
        // The night is logged the morning after and dated by the evening it began (yesterday, in
        // yyyy-MM-dd), as getLastNightSleep and the Health Connect nights read it.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        // The formatter is built per call in yyyy-MM-dd, the form getLastNightSleep and
        // getSleepForDate compare against. Source "manual" sets these entries apart from the
        // "watch" entries written by saveSleepDataFromWatch.
        val night = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday.time)
        val sleepData = SleepData(
            date = night,
            hours = hours,
            minutes = minutes,
            quality = quality,
            source = "manual"
        )
        sleepDataManager.saveSleepDataExtended(sleepData)
    }
    
    fun getSleepHistory(): List<SleepData> {
        return sleepDataManager.getSleepHistoryExtended()
    }
    
    /**
     * Builds yesterday's date in the same yyyy-MM-dd form saveSleepData writes. When several
     * entries share that date, find returns the first in the order SleepDataManager gives.
     */
    fun getLastNightSleep(): SleepData? {
        val yesterday = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        val yesterdayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday.time)
        // Finds the entry dated yesterday in yyyy-MM-dd form, as saveSleepData writes it.
        return sleepDataManager.getSleepHistoryExtended().find { it.date == yesterdayStr }
    }
    
    // Sauvegarder les données depuis la montre
    fun saveSleepDataFromWatch(
        date: String,
        bedTime: Long,
        wakeTime: Long,
        hours: Int,
        minutes: Int,
        quality: Int,
        deepSleepMinutes: Int,
        lightSleepMinutes: Int,
        remSleepMinutes: Int,
        awakeMinutes: Int
    ) {
        // The date string is stored as given; it needs to be yyyy-MM-dd, the evening the night
        // began, for getLastNightSleep and getSleepForDate to find it.
        val sleepData = SleepData(
            date = date,
            bedTime = bedTime,
            wakeTime = wakeTime,
            hours = hours,
            minutes = minutes,
            quality = quality,
            deepSleepMinutes = deepSleepMinutes,
            lightSleepMinutes = lightSleepMinutes,
            remSleepMinutes = remSleepMinutes,
            awakeMinutes = awakeMinutes,
            source = "watch"
        )
        sleepDataManager.saveSleepDataExtended(sleepData)
    }

    // ============ REPAS ============
    fun saveMeal(meal: Meal) {
        // Always writes under today's key, whatever the meal's own timestamp says, and appends
        // without checking for an existing id. A null calories value leaves the key out.
        val meals = getTodayMeals().toMutableList()
        meals.add(meal)

        val array = JSONArray()
        meals.forEach { m ->
            val json = JSONObject().apply {
                put("id", m.id)
                put("name", m.name)
                put("type", m.type.name)
                m.calories?.let { put("calories", it) }
                put("healthy", m.healthy)
                put("timestamp", m.timestamp)
            }
            array.put(json)
        }
        // The key embeds the dd/MM/yyyy date, slashes included, so each day's meals live under
        // their own key and yesterday's list is not read again here.
        val today = dateFormat.format(Date())
        prefs.edit().putString("meals_$today", array.toString()).apply()
    }

    /**
     * Reads only today's key. calories becomes null when absent; id, name, type, healthy and
     * timestamp are required, and an unknown type name makes valueOf throw.
     */
    fun getTodayMeals(): List<Meal> {
        val today = dateFormat.format(Date())
        val json = prefs.getString("meals_$today", "[]") ?: "[]"
        val array = JSONArray(json)
        val meals = mutableListOf<Meal>()

        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            meals.add(
                Meal(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    type = MealType.valueOf(obj.getString("type")),
                    calories = if (obj.has("calories")) obj.getInt("calories") else null,
                    healthy = obj.getBoolean("healthy"),
                    timestamp = obj.getLong("timestamp")
                )
            )
        }
        return meals
    }

    // ============ HYDRATATION ============
    fun saveWaterIntake(glasses: Int) {
        // Adds to today's running total instead of overwriting it: 3 glasses then 2 gives 5. A
        // negative count subtracts with no lower bound, and the total starts again at 0 when the
        // date in the key changes.
        val today = dateFormat.format(Date())
        val current = prefs.getInt("water_$today", 0)
        prefs.edit().putInt("water_$today", current + glasses).apply()
    }

    /**
     * Returns 0 when nothing has been logged today.
     */
    fun getTodayWaterIntake(): Int {
        val today = dateFormat.format(Date())
        return prefs.getInt("water_$today", 0)
    }

    // ============ ACTIVITÉS SPORTIVES ============
    fun getWeekActivities(domain: String): List<JSONObject> {
        // Keeps history entries whose dateOnly is one of the last seven days and whose domain
        // matches exactly; the result stays newest first as getHistory returns it.
        val cal = Calendar.getInstance()
        val dates = (0..6).map {
            val date = dateFormat.format(cal.time)
            cal.add(Calendar.DAY_OF_YEAR, -1)
            date
        }
        return getHistory().filter {
            dates.contains(it.optString("dateOnly")) && it.optString("domain") == domain
        }
    }

    fun getLastWeekActivities(domain: String): List<JSONObject> {
        val cal = Calendar.getInstance()
        // Same filter over the seven days running from 7 to 13 days ago.
        cal.add(Calendar.WEEK_OF_YEAR, -1)
        val dates = (0..6).map {
            val date = dateFormat.format(cal.time)
            cal.add(Calendar.DAY_OF_YEAR, -1)
            date
        }
        return getHistory().filter {
            dates.contains(it.optString("dateOnly")) && it.optString("domain") == domain
        }
    }

    // ============ TEMPS D'ÉCRAN ============
    fun saveScreenTime(minutes: Int) {
        // Overwrites today's value, unlike saveWaterIntake, which adds to it.
        val today = dateFormat.format(Date())
        prefs.edit().putInt("screen_time_$today", minutes).apply()
    }

    /**
     * Delegates to the tracker; includeExcluded is passed through unchanged.
     */
    fun getScreenTimeToday(includeExcluded: Boolean = false): Int {
        return screenTimeTracker.getTodayScreenTimeMinutes(includeExcluded)
    }
    
    // Tracking du temps d'écran
    fun hasScreenTimePermission(): Boolean {
        return screenTimeTracker.hasUsageStatsPermission()
    }
    
    /**
     * Returns whatever intent the tracker builds for the usage-access settings screen, or null.
     */
    fun getScreenTimePermissionIntent(): Intent? {
        return screenTimeTracker.requestUsageStatsPermission()
    }
    
    fun getAppUsageStats(limit: Int = 10, includeExcluded: Boolean = true): Map<String, Int> {
        return screenTimeTracker.getAppUsageStats(limit, includeExcluded)
    }
    
    fun getHourlyScreenUsage(): List<Int> {
        return screenTimeTracker.getHourlyUsage()
    }
    
    fun getScreenTimeWeeklyTrend(): Float {
        return screenTimeTracker.getWeeklyTrend()
    }
    
    // Données hebdomadaires de focus (temps de travail réel)
    fun getWeeklyFocusData(): List<Pair<String, Int>> {
        // These sessions are the JSON form from sessionToJson, so timestamp and duration are read
        // back with getLong and getInt.
        val sessions = getWeekWorkSessions()
        val dayNames = listOf("Lun", "Mar", "Mer", "Jeu", "Ven", "Sam", "Dim")
        
        // Créer une liste des 7 derniers jours (comme le temps d'écran)
        val calendar = java.util.Calendar.getInstance()
        val weekData = mutableListOf<Pair<String, Int>>()
        
        // Counts down from 6 so the list runs from six days ago up to today. The calendar is reset
        // each pass so the offsets do not add up: if today is Wednesday the labels come out Jeu,
        // Ven, Sam, Dim, Lun, Mar, Mer.
        for (i in 6 downTo 0) {
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.add(java.util.Calendar.DAY_OF_YEAR, -i)
            
            val dayDate = dateFormat.format(calendar.time)
            // Maps Calendar's Sunday-first numbering to a Monday-first index into dayNames, for
            // example SUNDAY (1) to 6 and MONDAY (2) to 0.
            val dayIndex = when (calendar.get(java.util.Calendar.DAY_OF_WEEK)) {
                java.util.Calendar.MONDAY -> 0
                java.util.Calendar.TUESDAY -> 1
                java.util.Calendar.WEDNESDAY -> 2
                java.util.Calendar.THURSDAY -> 3
                java.util.Calendar.FRIDAY -> 4
                java.util.Calendar.SATURDAY -> 5
                java.util.Calendar.SUNDAY -> 6
                else -> 0
            }
            val dayName = dayNames[dayIndex]
            
            // Calculer la durée totale pour ce jour
            val dailyMinutes = sessions.filter { session ->
                val sessionDate = dateFormat.format(java.util.Date(session.getLong("timestamp")))
                sessionDate == dayDate
            }.sumOf { it.getInt("duration") } / 60 // Convertir en minutes
            
            // Sums the day's seconds before dividing by 60 once, so 1500 + 1200 seconds gives 2700
            // / 60 = 45. A day with no sessions still appears with 0, so the list always has seven
            // pairs.
            weekData.add(dayName to dailyMinutes)
        }
        
        return weekData
    }
    
    // Données hebdomadaires de temps d'écran
    fun getWeeklyScreenTimeData(): List<Pair<String, Int>> {
        // Uses the same six-days-ago-to-today walk and Monday-first labels as getWeeklyFocusData,
        // taking each day's minutes from the tracker.
        val dayNames = listOf("Lun", "Mar", "Mer", "Jeu", "Ven", "Sam", "Dim")
        val calendar = java.util.Calendar.getInstance()
        val weekData = mutableListOf<Pair<String, Int>>()
        
        for (i in 6 downTo 0) {
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.add(java.util.Calendar.DAY_OF_YEAR, -i)
            
            val dayIndex = when (calendar.get(java.util.Calendar.DAY_OF_WEEK)) {
                java.util.Calendar.MONDAY -> 0
                java.util.Calendar.TUESDAY -> 1
                java.util.Calendar.WEDNESDAY -> 2
                java.util.Calendar.THURSDAY -> 3
                java.util.Calendar.FRIDAY -> 4
                java.util.Calendar.SATURDAY -> 5
                java.util.Calendar.SUNDAY -> 6
                else -> 0
            }
            val dayName = dayNames[dayIndex]
            
            // Obtenir le temps d'écran pour ce jour
            val screenTimeMinutes = screenTimeTracker.getScreenTimeForDate(calendar)
            
            weekData.add(dayName to screenTimeMinutes)
        }
        
        // Days with zero minutes are dropped, so the result holds between 0 and 7 pairs: with two
        // empty days it holds five, and positions no longer match fixed day offsets.
        return weekData.filter { it.second > 0 } // Ne garder que les jours avec du temps d'écran
    }

    // ============ HISTORIQUE GÉNÉRAL ============
    fun getHistory(): List<JSONObject> {
        // Returns the raw JSON entries sorted newest first by timestamp; an entry without a
        // timestamp counts as 0 and sinks to the end.
        val json = prefs.getString("activity_history", "[]") ?: "[]"
        val array = JSONArray(json)
        val history = mutableListOf<JSONObject>()

        for (i in 0 until array.length()) {
            history.add(array.getJSONObject(i))
        }
        return history.sortedByDescending { it.optLong("timestamp") }
    }
    
    // ============ EXPORT/IMPORT ============
    fun exportUserData(): String {
        // Export, import and storage optimisation are handled entirely by the migration helper;
        // importUserData returns the helper's success flag.
        return migrationHelper.exportData()
    }
    
    fun importUserData(jsonData: String): Boolean {
        return migrationHelper.importData(jsonData)
    }
    
    fun optimizeDataStorage() {
        migrationHelper.optimizeDataStorage()
    }

    /**
     * Writes domain into both "domain" and "category", and stores the time as epoch milliseconds
     * plus two formatted strings; dateOnly is what the weekly activity filters match on.
     */
    fun saveActivity(name: String, duration: Int, domain: String) {
        val history = getHistory().toMutableList()
        val activity = JSONObject().apply {
            put("id", UUID.randomUUID().toString())
            put("name", name)
            put("duration", duration)
            put("domain", domain)
            put("category", domain)
            put("timestamp", System.currentTimeMillis())
            put("date", dateTimeFormat.format(Date()))
            put("dateOnly", dateFormat.format(Date()))
        }

        // Inserting at the front keeps the newest-first order getHistory produces. Since that list
        // came sorted by timestamp, removeLast drops the oldest entry once the count passes 10000.
        history.add(0, activity)
        if (history.size > 10000) history.removeLast()

        val array = JSONArray()
        history.forEach { array.put(it) }
        prefs.edit().putString("activity_history", array.toString()).apply()
    }

    // ============ ROUTINES ============
    fun getRoutines(): List<Routine> {
        // The exercises array is required and getJSONArray throws without it. Missing fields fall
        // back to defaults: 30 seconds of rest, DAILY frequency, streak 0, category "physical",
        // and icon and empty category strings for exercises.
        val json = prefs.getString("routines", "[]") ?: "[]"
        val array = JSONArray(json)
        val routines = mutableListOf<Routine>()

        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val exercisesArray = obj.getJSONArray("exercises")
            val exercises = mutableListOf<Exercise>()

            for (j in 0 until exercisesArray.length()) {
                val exObj = exercisesArray.getJSONObject(j)
                exercises.add(
                    Exercise(
                        name = exObj.getString("name"),
                        duration = exObj.getInt("duration"),
                        icon = exObj.optString("icon", "💪"),
                        category = exObj.optString("category", ""),
                        subCategory = exObj.optString("subCategory", "")
                    )
                )
            }

            // optString returns an empty string for a missing scheduledTime, which is turned into
            // null here.
            routines.add(
                Routine(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    exercises = exercises,
                    restDuration = obj.optInt("restDuration", 30),
                    frequency = Frequency.valueOf(obj.optString("frequency", "DAILY")),
                    scheduledTime = obj.optString("scheduledTime").let { if (it.isNotEmpty()) it else null },
                    scheduledDays = if (obj.has("scheduledDays")) {
                        // Scheduled days are held as Calendar DAY_OF_WEEK numbers in string form.
                        // Older French abbreviations are mapped, for example "Lun" to "2" and
                        // "Dim" to "1", while anything else, such as "2", passes through
                        // unchanged. The mapped values reach storage only when the routine is
                        // saved again.
                        val daysArray = obj.getJSONArray("scheduledDays")

                        // Mapping pour convertir les anciens formats vers Android Calendar
                        val dayMapping = mapOf(
                            "Lun" to "2",  "Mar" to "3",  "Mer" to "4",  "Jeu" to "5",
                            "Ven" to "6",  "Sam" to "7",  "Dim" to "1"
                        )

                        List(daysArray.length()) { index ->
                            val day = daysArray.getString(index)
                            dayMapping[day] ?: day // Convertit si nécessaire, sinon garde tel quel
                        }
                    } else null,
                    streak = obj.optInt("streak", 0),
                    lastCompleted = if (obj.has("lastCompleted")) Date(obj.getLong("lastCompleted")) else null,
                    category = obj.optString("category", "physical")
                )
            )
        }
        return routines
    }

    /**
     * Replaces by id and then sorts by id string, so stored order follows ids, not insertion. Only
     * name, duration, icon, category and subCategory of each exercise are written; pattern and
     * muscle data are not kept on routines.
     */
    fun saveRoutine(routine: Routine) {
        val routines = getRoutines().toMutableList()
        routines.removeAll { it.id == routine.id }
        routines.add(routine)
        if (routines.size > 1) routines.sortBy { it.id }

        val array = JSONArray()
        routines.forEach { r ->
            array.put(JSONObject().apply {
                put("id", r.id)
                put("name", r.name)
                put("restDuration", r.restDuration)
                put("frequency", r.frequency.name)
                r.scheduledTime?.let { put("scheduledTime", it) }
                r.scheduledDays?.let { put("scheduledDays", JSONArray(it)) }
                put("streak", r.streak)
                r.lastCompleted?.let { put("lastCompleted", it.time) }
                r.category?.let { put("category", it) }
                val exercisesArray = JSONArray()
                r.exercises.forEach { ex ->
                    val exJson = JSONObject().apply {
                        put("name", ex.name)
                        put("duration", ex.duration)
                        put("icon", ex.icon)
                        put("category", ex.category)
                        put("subCategory", ex.subCategory)
                    }
                    exercisesArray.put(exJson)
                }
                put("exercises", exercisesArray)
            })
        }
        prefs.edit().putString("routines", array.toString()).apply()
    }

    /**
     * Writes the remaining routines through routineToJson, keeping the stored order, then drops
     * the routine's completion history. The per-routine shield keys stay in preferences.
     */
    fun deleteRoutine(id: String) {
        val routines = getRoutines().filter { it.id != id }
        val array = JSONArray()
        routines.forEach { r -> array.put(routineToJson(r)) }
        prefs.edit().putString("routines", array.toString()).apply()

        // Remove completion history for deleted routine
        removeRoutineCompletionHistory(id)
    }

    /**
     * All histories share one JSON object under "routine_completion_histories", keyed by routine
     * id. An unknown id gives a history built from only the routineId; stored completions are date
     * strings compared as text against yyyy-MM-dd values.
     */
    fun getRoutineCompletionHistory(routineId: String): RoutineCompletionHistory {
        val historiesJson = prefs.getString("routine_completion_histories", "{}") ?: "{}"
        val historiesObject = JSONObject(historiesJson)

        return if (historiesObject.has(routineId)) {
            val historyJson = historiesObject.getJSONObject(routineId)
            val completionsArray = historyJson.getJSONArray("completions")
            val completions = mutableListOf<String>()

            for (j in 0 until completionsArray.length()) {
                completions.add(completionsArray.getString(j))
            }

            RoutineCompletionHistory(
                routineId = routineId,
                completions = completions,
                lastUpdated = historyJson.optLong("lastUpdated", System.currentTimeMillis())
            )
        } else {
            RoutineCompletionHistory(routineId = routineId)
        }
    }

    /**
     * Re-reads the whole object and replaces just this routine's key, so other routines' histories
     * are kept. lastUpdated is taken from the passed history, not set here.
     */
    private fun saveRoutineCompletionHistory(history: RoutineCompletionHistory) {
        val historiesJson = prefs.getString("routine_completion_histories", "{}") ?: "{}"
        val historiesObject = JSONObject(historiesJson)

        val historyJson = JSONObject().apply {
            put("completions", JSONArray(history.completions))
            put("lastUpdated", history.lastUpdated)
        }

        historiesObject.put(history.routineId, historyJson)
        prefs.edit().putString("routine_completion_histories", historiesObject.toString()).apply()
    }

    /**
     * Defaults to today's yyyy-MM-dd date; how a repeated date is handled is decided by
     * RoutineCompletionHistory.addCompletion.
     */
    fun addRoutineCompletion(routineId: String, dateString: String = getTodayDateISO()) {
        val currentHistory = getRoutineCompletionHistory(routineId)
        val updatedHistory = currentHistory.addCompletion(dateString)
        saveRoutineCompletionHistory(updatedHistory)
    }

    fun removeRoutineCompletion(routineId: String, dateString: String = getTodayDateISO()) {
        val currentHistory = getRoutineCompletionHistory(routineId)
        val updatedHistory = currentHistory.removeCompletion(dateString)
        saveRoutineCompletionHistory(updatedHistory)
    }

    fun wasRoutineCompletedOn(routineId: String, dateString: String): Boolean {
        val history = getRoutineCompletionHistory(routineId)
        return history.isCompletedOn(dateString)
    }

    /**
     * Returns completed dates among today and the six days before, newest first, because
     * getLast7DaysISO lists today first.
     */
    fun getRoutineCompletionsLast7Days(routineId: String): List<String> {
        val history = getRoutineCompletionHistory(routineId)
        val last7DaysStrings = getLast7DaysISO()
        return last7DaysStrings.filter { dateString ->
            history.isCompletedOn(dateString)
        }
    }

    /**
     * Writes only when the routine actually has a stored history.
     */
    private fun removeRoutineCompletionHistory(routineId: String) {
        val historiesJson = prefs.getString("routine_completion_histories", "{}") ?: "{}"
        val historiesObject = JSONObject(historiesJson)

        if (historiesObject.has(routineId)) {
            historiesObject.remove(routineId)
            prefs.edit().putString("routine_completion_histories", historiesObject.toString()).apply()
        }
    }

    /**
     * Builds a fresh yyyy-MM-dd formatter per call; completion lookups compare strings, so this
     * exact pattern must match what is stored.
     */
    private fun getTodayDateISO(): String {
        val isoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return isoFormat.format(Date())
    }

    private fun getDateISO(date: Date): String {
        val isoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return isoFormat.format(date)
    }

    /**
     * Produces seven strings starting with today and stepping back one day each time.
     */
    private fun getLast7DaysISO(): List<String> {
        val calendar = Calendar.getInstance()
        val dates = mutableListOf<String>()

        for (i in 0 until 7) {
            dates.add(getDateISO(calendar.time))
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }

        return dates
    }


    /**
     * An unknown id returns streak 0 at SEED level and writes nothing. Otherwise today is added to
     * the history, the streak is recomputed from that history and stored with lastCompleted set to
     * now. Example: stored streak 4, recomputed 5 gives isIncreased true, level FIRE and no
     * milestone.
     */
    fun completeRoutine(id: String, isCatchUp: Boolean = false): StreakResult {
        val routine = getRoutines().find { it.id == id } ?: return StreakResult(
            currentStreak = 0,
            isMilestone = false,
            level = StreakLevel.SEED
        )

        // Add today's completion to history
        val today = getTodayDateISO()
        addRoutineCompletion(id, today)

        // Recalculate streak from completion history
        val history = getRoutineCompletionHistory(id)
        // The streak comes from the full completion history rather than adding one to the stored
        // value, so gaps and schedules are judged by calculateCurrentStreak.
        val newStreak = history.calculateCurrentStreak(routine.frequency.name, routine.scheduledDays)

        val oldStreak = routine.streak
        val updatedRoutine = routine.copy(
            streak = newStreak,
            lastCompleted = Date()
        )
        saveRoutine(updatedRoutine)

        val level = getStreakLevel(newStreak)
        val isMilestone = isStreakMilestone(newStreak)

        updateGlobalStreak()

        return StreakResult(
            currentStreak = newStreak,
            isMilestone = isMilestone,
            level = level,
            isIncreased = oldStreak < newStreak
        )
    }

    /**
     * DAILY and WEEKLY routines count as scheduled every day, and so does a CUSTOM routine with no
     * scheduled days; only a CUSTOM routine with a day list is filtered by weekday.
     */
    private fun isDayScheduledForRoutine(dateISO: String, routine: Routine): Boolean {
        return when (routine.frequency) {
            Frequency.DAILY -> true
            Frequency.WEEKLY -> true
            Frequency.CUSTOM -> {
                if (routine.scheduledDays.isNullOrEmpty()) return true

                // LocalDate.parse needs yyyy-MM-dd. The conversion gives Monday (1) as (1 % 7) + 1
                // = 2, Saturday (6) as 7 and Sunday (7) as 0 + 1 = 1, matching the Calendar
                // numbers in scheduledDays.
                val date = java.time.LocalDate.parse(dateISO)
                // Convertir DayOfWeek (1=Monday...7=Sunday en ISO) vers Android (1=Sunday...7=Saturday)
                val androidDayOfWeek = (date.dayOfWeek.value % 7) + 1
                routine.scheduledDays.contains(androidDayOfWeek.toString())
            }
        }
    }

    /**
     * Checks the day before, then up to seven days back in total. A DAILY or WEEKLY routine
     * returns the day before at once; since seven consecutive days cover every weekday, null comes
     * back only when scheduledDays holds no value from "1" to "7".
     */
    private fun findLastScheduledDay(beforeDateISO: String, routine: Routine): String? {
        var checkDate = java.time.LocalDate.parse(beforeDateISO).minusDays(1)

        // Look back maximum 7 days
        for (i in 0..6) {
            val dateISO = checkDate.toString()
            if (isDayScheduledForRoutine(dateISO, routine)) {
                return dateISO
            }
            checkDate = checkDate.minusDays(1)
        }
        return null
    }

    /**
     * For each routine, restores yesterday's completion when yesterday was scheduled and missed,
     * no shield was logged for yesterday, the previous scheduled day within the week before was
     * completed, and the 7-day cooldown is over. Example: a DAILY routine done two days ago and
     * missed yesterday, with its last shield 9 days ago, gets yesterday added, the cooldown
     * restarted now and yesterday logged.
     */
    fun checkAndApplyShields() {
        val today = getTodayDateISO()
        val yesterday = getYesterdayDateISO()
        val routines = getRoutines()

        for (routine in routines) {
            val history = getRoutineCompletionHistory(routine.id)

            // Check if yesterday was a scheduled day for this routine
            if (!isDayScheduledForRoutine(yesterday, routine)) {
                continue
            }

            // Check if routine was NOT completed yesterday
            if (history.isCompletedOn(yesterday)) {
                continue
            }

            // Check if shield was already used for this missed day
            val lastShieldUsed = getShieldLastUsedDate(routine.id)
            // The logged date makes repeated runs on the same day idempotent: once yesterday is
            // covered, later calls skip the routine instead of spending another shield.
            if (lastShieldUsed == yesterday) {
                continue
            }

            // Find the previous scheduled day before yesterday (look back at most 7 days)
            val dayBeforeYesterday = java.time.LocalDate.parse(yesterday).minusDays(1)
            var lastScheduledDayBeforeYesterday: String? = null

            // Scans from the day before yesterday back through six more days and stops at the
            // first scheduled one; if none is scheduled, no shield is applied.
            for (i in 0 until 7) {
                val dayBeforeISO = dayBeforeYesterday.minusDays(i.toLong()).toString()
                if (isDayScheduledForRoutine(dayBeforeISO, routine)) {
                    lastScheduledDayBeforeYesterday = dayBeforeISO
                    break
                }
            }

            // Try to apply shield - if successful, restore the yesterday completion
            if (lastScheduledDayBeforeYesterday != null &&
                history.isCompletedOn(lastScheduledDayBeforeYesterday) &&
                hasStreakShield(routine.id) && useStreakShield(routine.id)
            ) {
                // The && chain evaluates left to right, so useStreakShield, which records the use
                // time and starts the cooldown, runs only after every other check has passed;
                // hasStreakShield alone writes nothing.
                addRoutineCompletion(routine.id, yesterday)

                // Recalculate streak with the restored completion
                val updatedHistory = getRoutineCompletionHistory(routine.id)
                // The streak is recomputed from the history that now includes yesterday;
                // lastCompleted is set to the current time, not to the restored day.
                val newStreak = updatedHistory.calculateCurrentStreak(routine.frequency.name, routine.scheduledDays)
                val updatedRoutine = routine.copy(
                    streak = newStreak,
                    lastCompleted = Date()
                )
                saveRoutine(updatedRoutine)

                // Log that shield was used for yesterday
                logShieldUsedForDate(routine.id, yesterday)
            }
        }

        // Update global stats after checking shields
        updateGlobalStreak()
    }

    /**
     * Compares the date logged by logShieldUsedForDate with today's yyyy-MM-dd date; a missing key
     * reads as an empty string and gives false.
     */
    fun wasShieldUsedToday(routineId: String): Boolean {
        val today = getTodayDateISO()
        return prefs.getString("last_shield_used_$routineId", "") == today
    }

    /**
     * This key holds the yyyy-MM-dd day a shield covered, separate from streak_shield_<id>, which
     * holds the epoch milliseconds of use for the cooldown.
     */
    fun logShieldUsedForDate(routineId: String, dateISO: String) {
        prefs.edit().putString("last_shield_used_$routineId", dateISO).apply()
    }

    fun getShieldLastUsedDate(routineId: String): String? {
        return prefs.getString("last_shield_used_$routineId", null)
    }

    /**
     * The cooldown is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. A never-used shield reads 0 and
     * passes because now minus 0 exceeds a week; one used 6 days 23 hours ago returns false and
     * writes nothing.
     */
    fun useStreakShield(routineId: String): Boolean {
        val lastUsed = prefs.getLong("streak_shield_$routineId", 0L)
        val now = System.currentTimeMillis()
        val oneWeek = 7 * 24 * 60 * 60 * 1000L // 7 jours en millisecondes

        // Limite: 1 bouclier tous les 7 jours
        return if (now - lastUsed >= oneWeek) {
            prefs.edit().putLong("streak_shield_$routineId", now).apply()
            true
        } else {
            false // Bouclier en cooldown
        }
    }

    /**
     * Same cooldown test as useStreakShield without recording a use, so it can be asked freely
     * before spending a shield.
     */
    fun hasStreakShield(routineId: String): Boolean {
        val lastUsed = prefs.getLong("streak_shield_$routineId", 0L)
        if (lastUsed == 0L) return true // Jamais utilisé = disponible

        val now = System.currentTimeMillis()
        val oneWeek = 7 * 24 * 60 * 60 * 1000L
        return (now - lastUsed) >= oneWeek
    }

    /**
     * Days since use are truncated to whole days: 2.5 days gives 2, leaving 5; 8 days gives 7 - 8
     * = -1, clamped to 0. At 6.9 days it still reports 1 while hasStreakShield is false.
     */
    fun getShieldCooldownDays(routineId: String): Int {
        val lastUsed = prefs.getLong("streak_shield_$routineId", 0L)
        if (lastUsed == 0L) return 0

        val now = System.currentTimeMillis()
        val daysSinceLastUse = ((now - lastUsed) / (24 * 60 * 60 * 1000)).toInt()
        return maxOf(0, 7 - daysSinceLastUse)
    }

    // === GAMIFICATION ===

    fun getStreakLevel(streak: Int): StreakLevel {
        // Ranges: 0 or less is NONE, 1 to 3 SEED, 4 to 6 FIRE, 7 to 13 LIGHTNING, 14 to 29 DIAMOND
        // and 30 or more STAR.
        return when {
            streak >= 30 -> StreakLevel.STAR      // ⭐ Star of consistency
            streak >= 14 -> StreakLevel.DIAMOND   // 💎 Diamond level
            streak >= 7 -> StreakLevel.LIGHTNING  // ⚡ Lightning rhythm
            streak >= 4 -> StreakLevel.FIRE       // 🔥 On fire
            streak >= 1 -> StreakLevel.SEED       // 🌱 Seed of habit
            else -> StreakLevel.NONE
        }
    }

    fun isStreakMilestone(streak: Int): Boolean {
        // Only exact values count, so 8 is not a milestone while 3 is, even though 3 is still SEED
        // level.
        val milestones = listOf(3, 7, 14, 21, 30, 50, 100, 365)
        return streak in milestones
    }

    fun updateGlobalStreak() {
        // Rien à sauvegarder : getGlobalStreak() calcule la série à la demande
    }

    /**
     * Counts consecutive valid days going back from today, or from yesterday when today is not
     * valid yet, so an unfinished today does not break the streak. Example: today invalid,
     * yesterday and the day before valid, three days ago invalid gives 2. The walk stops at 365.
     */
    fun getGlobalStreak(): Int {
        // Calcul à partir des historiques de complétion des routines

        val today = java.time.LocalDate.now()
        var globalStreak = 0
        var checkDate = today

        // Vérifier d'abord aujourd'hui
        if (!isDayValid(today)) {
            // Si aujourd'hui n'est pas encore validé, commencer par hier
            if (!isDayValid(today.minusDays(1))) {
                return 0 // Aucune journée valide consécutive
            }
            checkDate = today.minusDays(1)
        }

        // Remonter consécutivement jusqu'à la première journée invalide
        while (globalStreak < 365) { // Limite de sécurité
            if (!isDayValid(checkDate)) break
            globalStreak++
            checkDate = checkDate.minusDays(1)
        }

        return globalStreak
    }

    /**
     * No routines at all makes every day invalid, so the global streak is 0. A day with no
     * scheduled routine counts as a rest day and is valid, though DAILY and WEEKLY routines are
     * scheduled every day. One completed scheduled routine is enough. Routines and histories are
     * re-read from preferences for each day checked.
     */
    private fun isDayValid(date: java.time.LocalDate): Boolean {
        val dateStr = date.toString()
        val routines = getRoutines()

        if (routines.isEmpty()) {
            // Aucune routine = jour non valide
            return false
        }

        // Trouver les routines prévues ce jour
        val scheduledRoutines = routines.filter { isDayScheduledForRoutine(dateStr, it) }

        if (scheduledRoutines.isEmpty()) {
            // Aucune routine prévue ce jour = journée valide (repos)
            return true
        }

        // Le jour est valide si AU MOINS UNE routine prévue a été complétée
        return scheduledRoutines.any { routine ->
            val history = getRoutineCompletionHistory(routine.id)
            history.isCompletedOn(dateStr)
        }
    }

    /**
     * Yesterday in the same yyyy-MM-dd form as completion dates and shield logs, so the string
     * comparisons in checkAndApplyShields line up.
     */
    private fun getYesterdayDateISO(): String {
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
    }

    /**
     * Today's activities are stored by Gson under activities_<yyyy-MM-dd>. A missing key and
     * unparsable JSON both give an empty list.
     */
    fun getTodayActivities(): List<Activity> {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val json = prefs.getString("activities_$today", null) ?: return emptyList()
        return try {
            Gson().fromJson(json, object : com.google.gson.reflect.TypeToken<List<Activity>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Read-modify-write of today's list. If the stored JSON fails to parse, the read returns empty
     * and this save replaces it with only the new activity.
     */
    fun recordCompletedActivity(activity: Activity) {
        val todayActivities = getTodayActivities().toMutableList()
        todayActivities.add(activity)

        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        prefs.edit().putString("activities_$today", Gson().toJson(todayActivities)).apply()
    }

    /**
     * Compares year and day-of-year only, so any time on yesterday's calendar day returns true,
     * while today or null returns false.
     */
    private fun isConsecutiveDay(lastDate: Date?): Boolean {
        if (lastDate == null) return false

        val yesterday = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        val lastCal = Calendar.getInstance().apply {
            time = lastDate
        }

        return yesterday.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)
    }


    // ── Réglages sonores ──────────────────────────────────────────────────────

    fun isSoundEnabled(): Boolean = prefs.getBoolean("sound_enabled", true)
    fun setSoundEnabled(enabled: Boolean) { prefs.edit().putBoolean("sound_enabled", enabled).apply() }

    /**
     * Missing settings fall back to sound on, BEEP, vibration on, MEDIUM intensity, 128 amplitude
     * and the dark theme.
     */
    fun getTimerSoundType(): String = prefs.getString("timer_sound_type", "BEEP") ?: "BEEP"
    fun setTimerSoundType(type: String) { prefs.edit().putString("timer_sound_type", type).apply() }

    fun isVibrationEnabled(): Boolean = prefs.getBoolean("vibration_enabled", true)
    fun setVibrationEnabled(enabled: Boolean) { prefs.edit().putBoolean("vibration_enabled", enabled).apply() }

    fun getVibrationIntensity(): String = prefs.getString("vibration_intensity", "MEDIUM") ?: "MEDIUM"
    fun setVibrationIntensity(intensity: String) { prefs.edit().putString("vibration_intensity", intensity).apply() }

    fun getVibrationCustomAmplitude(): Int = prefs.getInt("vibration_custom_amplitude", 128)
    /**
     * The amplitude is clamped before storing, so 300 is kept as 255 and -5 as 0.
     */
    fun setVibrationCustomAmplitude(amplitude: Int) { prefs.edit().putInt("vibration_custom_amplitude", amplitude.coerceIn(0, 255)).apply() }

    // ── Thème ────────────────────────────────────────────────────────────

    fun isDarkTheme(): Boolean = prefs.getBoolean("dark_theme", true)
    fun setTheme(isDark: Boolean) { prefs.edit().putBoolean("dark_theme", isDark).apply() }

    // ── Persistance Muscles ──────────────────────────────────────────────────

    fun getUserMuscles(): List<UserMuscle> {
        // A missing or empty value seeds the default muscle list, saves it and returns it. Once
        // saved, even an emptied list is stored as "[]", which is not empty text, so the defaults
        // are not seeded again.
        val musclesJson = prefs.getString("user_muscles", "") ?: ""

        // Si vide, initialiser avec les muscles par défaut
        if (musclesJson.isEmpty()) {
            val defaultMuscles = DefaultMuscles.muscles
            saveUserMuscles(defaultMuscles)
            return defaultMuscles
        }

        // Charger depuis JSON
        val jsonArray = JSONArray(musclesJson)
        val muscles = mutableListOf<UserMuscle>()
        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.getJSONObject(i)
            // An unknown or missing state becomes OK, dates stored as 0 or absent become null, and
            // flexibility and strength default to 5.
            muscles.add(
                UserMuscle(
                    name = json.getString("name"),
                    group = json.optString("group", ""),
                    state = try { MuscleState.valueOf(json.optString("state", MuscleState.OK.name)) } catch (e: Exception) { MuscleState.OK },
                    lastInjuryDate = json.optLong("lastInjuryDate", 0).let { if (it > 0) Date(it) else null },
                    notes = json.optString("notes", ""),
                    flexibility = json.optInt("flexibility", 5),
                    strength = json.optInt("strength", 5),
                    lastWorked = json.optLong("lastWorked", 0).let { if (it > 0) Date(it) else null },
                    isCustom = json.optBoolean("isCustom", false)
                )
            )
        }
        return muscles
    }

    /**
     * Null dates are left out; getUserMuscles reads an absent date as 0 and turns it back into
     * null.
     */
    private fun saveUserMuscles(muscles: List<UserMuscle>) {
        val jsonArray = JSONArray()
        muscles.forEach { muscle ->
            val json = JSONObject().apply {
                put("name", muscle.name)
                put("group", muscle.group)
                put("state", muscle.state.name)
                muscle.lastInjuryDate?.let { put("lastInjuryDate", it.time) }
                put("notes", muscle.notes)
                put("flexibility", muscle.flexibility)
                put("strength", muscle.strength)
                muscle.lastWorked?.let { put("lastWorked", it.time) }
                put("isCustom", muscle.isCustom)
            }
            jsonArray.put(json)
        }
        prefs.edit().putString("user_muscles", jsonArray.toString()).apply()
    }

    /**
     * Finds the first muscle with the old name and replaces it whole, so the update may rename it.
     * An unknown name writes nothing.
     */
    fun updateMuscle(name: String, updatedMuscle: UserMuscle) {
        val muscles = getUserMuscles().toMutableList()
        val index = muscles.indexOfFirst { it.name == name }
        if (index != -1) {
            muscles[index] = updatedMuscle
            saveUserMuscles(muscles)
        }
    }

    /**
     * Forces isCustom to true so deleteCustomMuscle can remove it later. Names are not checked, so
     * a duplicate name is possible and name lookups then hit whichever entry comes first.
     */
    fun addCustomMuscle(muscle: UserMuscle) {
        val muscles = getUserMuscles().toMutableList()
        muscles.add(muscle.copy(isCustom = true))
        saveUserMuscles(muscles)
    }

    /**
     * Removes only custom entries with that name; a built-in muscle with the same name stays. The
     * list is saved even when nothing matched.
     */
    fun deleteCustomMuscle(name: String) {
        val muscles = getUserMuscles().toMutableList()
        muscles.removeAll { it.name == name && it.isCustom }
        saveUserMuscles(muscles)
    }

    fun getUserMuscleByName(name: String): UserMuscle? {
        return getUserMuscles().find { it.name == name }
    }

    // ============ CUSTOM EXERCISES ============

    fun saveCustomExercise(exercise: Exercise) {
        // The exercise name is the key: an existing entry with the same name is replaced, and the
        // saved one moves to the end. A null pattern leaves its key out.
        val exercises = getCustomExercises().toMutableList()
        exercises.removeAll { it.name == exercise.name }
        exercises.add(exercise)

        val array = JSONArray()
        exercises.forEach { ex ->
            val exJson = JSONObject().apply {
                put("name", ex.name)
                put("duration", ex.duration)
                put("icon", ex.icon)
                put("category", ex.category)
                put("subCategory", ex.subCategory)
                ex.pattern?.let { put("pattern", it) }
                // Save muscle metadata
                put("musclesTarget", JSONArray(ex.musclesTarget))
                put("musclesSecondary", JSONArray(ex.musclesSecondary))
                put("equipment", ex.equipment)
                put("technique", ex.technique)
            }
            array.put(exJson)
        }
        prefs.edit().putString("custom_exercises", array.toString()).apply()
    }

    /**
     * name, duration, icon and category are required. Missing muscle arrays become empty lists,
     * equipment defaults to "Aucun", and a missing pattern gives null.
     */
    fun getCustomExercises(): List<Exercise> {
        val json = prefs.getString("custom_exercises", "[]") ?: "[]"
        val array = JSONArray(json)
        val exercises = mutableListOf<Exercise>()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            // Parse muscle metadata with fallback compatibility
            val musclesTarget = mutableListOf<String>()
            obj.optJSONArray("musclesTarget")?.let { musclesArray ->
                for (j in 0 until musclesArray.length()) {
                    musclesTarget.add(musclesArray.getString(j))
                }
            }
            val musclesSecondary = mutableListOf<String>()
            obj.optJSONArray("musclesSecondary")?.let { musclesArray ->
                for (j in 0 until musclesArray.length()) {
                    musclesSecondary.add(musclesArray.getString(j))
                }
            }

            exercises.add(
                Exercise(
                    name = obj.getString("name"),
                    duration = obj.getInt("duration"),
                    icon = obj.getString("icon"),
                    category = obj.getString("category"),
                    subCategory = obj.optString("subCategory", ""),
                    pattern = obj.optString("pattern", null),
                    musclesTarget = musclesTarget,
                    musclesSecondary = musclesSecondary,
                    equipment = obj.optString("equipment", "Aucun"),
                    technique = obj.optString("technique", "")
                )
            )
        }
        return exercises
    }

    /**
     * Rewrites the remaining exercises with the same keys saveCustomExercise uses, so they read
     * back the same way.
     */
    fun deleteCustomExercise(name: String) {
        val exercises = getCustomExercises().filter { it.name != name }
        val array = JSONArray().apply {
            exercises.forEach { ex ->
                put(JSONObject().apply {
                    put("name", ex.name)
                    put("duration", ex.duration)
                    put("icon", ex.icon)
                    put("category", ex.category)
                    put("subCategory", ex.subCategory)
                    ex.pattern?.let { put("pattern", it) }
                    // Save muscle metadata
                    put("musclesTarget", JSONArray(ex.musclesTarget))
                    put("musclesSecondary", JSONArray(ex.musclesSecondary))
                    put("equipment", ex.equipment)
                    put("technique", ex.technique)
                })
            }
        }
        prefs.edit().putString("custom_exercises", array.toString()).apply()
    }

    // ============ CUSTOM SESSIONS ============

    fun saveCustomSession(session: Session) {
        // Replaces by id. A null lastUsed is written as 0, and a null exercise pattern as an empty
        // string, which reads back as an empty string rather than null. Exercises inside a session
        // keep only name, duration, icon, category, subCategory and pattern.
        val sessions = getCustomSessions().toMutableList()
        sessions.removeAll { it.id == session.id }
        sessions.add(session)

        val array = JSONArray()
        sessions.forEach { s ->
            val sessionJson = JSONObject().apply {
                put("id", s.id)
                put("name", s.name)
                put("description", s.description)
                put("icon", s.icon)
                put("category", s.category)
                put("domain", s.domain)
                put("restDuration", s.restDuration)
                put("createdAt", s.createdAt)
                put("lastUsed", s.lastUsed ?: 0L)
                put("usageCount", s.usageCount)

                // Save exercises
                val exercisesArray = JSONArray()
                s.exercises.forEach { ex ->
                    val exJson = JSONObject().apply {
                        put("name", ex.name)
                        put("duration", ex.duration)
                        put("icon", ex.icon)
                        put("category", ex.category)
                        put("subCategory", ex.subCategory)
                        put("pattern", ex.pattern ?: "")
                    }
                    exercisesArray.put(exJson)
                }
                put("exercises", exercisesArray)
            }
            array.put(sessionJson)
        }
        prefs.edit().putString("custom_sessions", array.toString()).apply()
    }

    /**
     * The exercises array is optional, and each stored exercise needs name, duration, icon and
     * category. id, name, icon, category, domain, createdAt, lastUsed and usageCount are required
     * on the session, and a lastUsed of 0 becomes null.
     */
    fun getCustomSessions(): List<Session> {
        val json = prefs.getString("custom_sessions", "[]") ?: "[]"
        val array = JSONArray(json)
        val sessions = mutableListOf<Session>()

        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)

            // Load exercises
            val exercises = mutableListOf<Exercise>()
            val exercisesArray = obj.optJSONArray("exercises")
            if (exercisesArray != null) {
                for (j in 0 until exercisesArray.length()) {
                    val exObj = exercisesArray.getJSONObject(j)
                    exercises.add(
                        Exercise(
                            name = exObj.getString("name"),
                            duration = exObj.getInt("duration"),
                            icon = exObj.getString("icon"),
                            category = exObj.getString("category"),
                            subCategory = exObj.optString("subCategory", ""),
                            pattern = exObj.optString("pattern", null)
                        )
                    )
                }
            }

            sessions.add(
                Session(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    description = obj.optString("description", ""),
                    icon = obj.getString("icon"),
                    category = obj.getString("category"),
                    domain = obj.getString("domain"),
                    exercises = exercises,
                    restDuration = obj.optInt("restDuration", 30),
                    createdAt = obj.getLong("createdAt"),
                    lastUsed = if (obj.getLong("lastUsed") == 0L) null else obj.getLong("lastUsed"),
                    usageCount = obj.getInt("usageCount")
                )
            )
        }
        // Most recently used first; never-used sessions sort as 0 at the end and keep their stored
        // order, since sortedByDescending is stable.
        return sessions.sortedByDescending { it.lastUsed ?: 0L }
    }

    /**
     * Exact, case-sensitive domain match.
     */
    fun getCustomSessionsByDomain(domain: String): List<Session> {
        return getCustomSessions().filter { it.domain == domain }
    }

    /**
     * The survivors are written in getCustomSessions' lastUsed order, so stored order changes
     * after a delete; the keys match saveCustomSession so they read back the same way.
     */
    fun deleteCustomSession(id: String) {
        val sessions = getCustomSessions().filterNot { it.id == id }
        val array = JSONArray()
        sessions.forEach { s ->
            val sessionJson = JSONObject().apply {
                put("id", s.id)
                put("name", s.name)
                put("description", s.description)
                put("icon", s.icon)
                put("category", s.category)
                put("domain", s.domain)
                put("restDuration", s.restDuration)
                put("createdAt", s.createdAt)
                put("lastUsed", s.lastUsed ?: 0L)
                put("usageCount", s.usageCount)

                val exercisesArray = JSONArray()
                s.exercises.forEach { ex ->
                    val exJson = JSONObject().apply {
                        put("name", ex.name)
                        put("duration", ex.duration)
                        put("icon", ex.icon)
                        put("category", ex.category)
                        put("subCategory", ex.subCategory)
                        put("pattern", ex.pattern ?: "")
                    }
                    exercisesArray.put(exJson)
                }
                put("exercises", exercisesArray)
            }
            array.put(sessionJson)
        }
        prefs.edit().putString("custom_sessions", array.toString()).apply()
    }

    /**
     * Only records today's dd/MM/yyyy date under "last_reset" when it differs; nothing else is
     * cleared here.
     */
    fun checkDailyReset() {
        val lastReset = prefs.getString("last_reset", "") ?: ""
        val today = dateFormat.format(Date())

        if (lastReset != today) {
            prefs.edit().putString("last_reset", today).apply()
        }

    }

    // ============ HELPERS ============
    private fun objectiveToJson(objective: Objective): JSONObject {
        // Produces the same keys as saveObjective's inline serialisation, so objectives written by
        // either path load through getObjectives alike.
        return JSONObject().apply {
            put("id", objective.id)
            put("name", objective.name)
            put("description", objective.description)
            put("type", objective.type.name)
            put("targetValue", objective.targetValue)
            put("currentValue", objective.currentValue)
            put("unit", objective.unit)
            objective.deadline?.let { put("deadline", it.time) }
            put("frequency", objective.frequency.name)
            put("isDefault", objective.isDefault)
            put("icon", objective.icon)
            // Sauvegarder les sous-objectifs
            val subObjectivesArray = JSONArray()
            objective.subObjectives.forEach { subObj ->
                val subJson = JSONObject().apply {
                    put("id", subObj.id)
                    put("name", subObj.name)
                    put("targetValue", subObj.targetValue)
                    put("currentValue", subObj.currentValue)
                    put("isCompleted", subObj.isCompleted)
                }
                subObjectivesArray.put(subJson)
            }
            put("subObjectives", subObjectivesArray)
        }
    }

    /**
     * Adds a dd/MM/yyyy "date" field that is not kept in preferences. getWeeklyFocusData depends
     * on the timestamp and duration keys here.
     */
    private fun sessionToJson(session: WorkSession): JSONObject {
        return JSONObject().apply {
            put("id", session.id)
            put("duration", session.duration)
            put("task", session.task)
            put("mode", session.mode)
            session.projectId?.let { put("projectId", it) }
            put("timestamp", session.timestamp)
            put("date", dateFormat.format(Date(session.timestamp)))
        }
    }

    /**
     * Mirrors saveRoutine's inline serialisation, including the reduced set of exercise fields, so
     * routines deleteRoutine writes back still load through getRoutines.
     */
    private fun routineToJson(routine: Routine): JSONObject {
        return JSONObject().apply {
            put("id", routine.id)
            put("name", routine.name)
            put("restDuration", routine.restDuration)
            put("frequency", routine.frequency.name)
            routine.scheduledTime?.let { put("scheduledTime", it) }
            routine.scheduledDays?.let { put("scheduledDays", JSONArray(it)) }
            put("streak", routine.streak)
            routine.lastCompleted?.let { put("lastCompleted", it.time) }
            routine.category?.let { put("category", it) }
            val exercisesArray = JSONArray()
            routine.exercises.forEach { ex ->
                val exJson = JSONObject().apply {
                    put("name", ex.name)
                    put("duration", ex.duration)
                    put("icon", ex.icon)
                    put("category", ex.category)
                    put("subCategory", ex.subCategory)
                }
                exercisesArray.put(exJson)
            }
            put("exercises", exercisesArray)
        }
    }

    // ============ JOURNAL INTÉGRATION ============
    
    /**
     * Récupère toutes les activités pour une date donnée
     */
    fun getActivitiesForDate(dateString: String): List<Activity> {
        // Expects yyyy-MM-dd so the key matches what recordCompletedActivity writes; any other
        // form finds no key and returns an empty list.
        val json = prefs.getString("activities_$dateString", null) ?: return emptyList()
        return try {
            Gson().fromJson(json, object : com.google.gson.reflect.TypeToken<List<Activity>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * Récupère l'entrée de journal pour une date donnée
     */
    fun getJournalForDate(dateString: String): JournalEntry? {
        // Passes the date string straight to the journal manager.
        return journalDataManager.getEntryForDate(dateString)
    }
    
    /**
     * Récupère les données de sommeil pour une date donnée
     */
    fun getSleepForDate(dateString: String): SleepData? {
        // Sleep is dated by the evening the night began, so a day returns the night that started
        // that evening, not the one that ended that morning.
        val sleepHistory = sleepDataManager.getSleepHistoryExtended()
        // Les dates de sommeil sont déjà au format yyyy-MM-dd
        return sleepHistory.find { it.date == dateString }
    }
    
    /**
     * Récupère les sessions de focus pour une date donnée
     */
    fun getFocusSessionsForDate(dateString: String): List<WorkSession> {
        // A local yyyy-MM-dd formatter hides the dd/MM/yyyy field of the same name here. Returns
        // WorkSession objects, not the JSON form the other session getters give.
        val allSessions = getWorkSessions()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return allSessions.filter { dateFormat.format(Date(it.timestamp)) == dateString }
    }
    
    /**
     * Récupère les routines complétées pour une date donnée
     */
    fun getCompletedRoutinesForDate(dateString: String): List<String> {
        // Returns the names of current routines whose history contains the date; a deleted routine
        // does not appear because its history is removed with it.
        val completedRoutines = mutableListOf<String>()
        val historiesJson = prefs.getString("routine_completion_histories", "{}") ?: "{}"
        JSONObject(historiesJson)

        val routines = getRoutines()
        for (routine in routines) {
            val history = getRoutineCompletionHistory(routine.id)
            if (history.isCompletedOn(dateString)) {
                completedRoutines.add(routine.name)
            }
        }

        return completedRoutines
    }
    
    /**
     * Agrège toutes les données pour une date donnée
     */
    fun aggregateDataForDate(dateString: String): DayAggregate {
        // Each part reads preferences on its own, so one aggregate parses several stored values.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateString) ?: Date()
        return DayAggregate(
            date = date,
            dateString = dateString,
            journalEntry = getJournalForDate(dateString),
            activities = getActivitiesForDate(dateString),
            sleepData = getSleepForDate(dateString),
            focusSessions = getFocusSessionsForDate(dateString),
            completedRoutines = getCompletedRoutinesForDate(dateString)
        )
    }
    
    /**
     * Récupère les données agrégées pour une plage de dates
     */
    fun getAggregatedDataForDateRange(startDate: Date, endDate: Date): Map<String, DayAggregate> {
        // Steps one day at a time from startDate's own time of day, so the end day is included
        // only when endDate's time is not earlier: start D1 10:00 and end D3 09:00 yields D1 and
        // D2.
        val result = mutableMapOf<String, DayAggregate>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        
        while (calendar.time <= endDate) {
            val dateString = dateFormat.format(calendar.time)
            result[dateString] = aggregateDataForDate(dateString)
            calendar.add(Calendar.DATE, 1)
        }
        
        return result
    }
    
    /**
     * Récupère les données des N derniers jours
     */
    fun getHistoryForDays(days: Int): Map<String, DayAggregate> {
        // Starts days - 1 days back at the current time of day, so stepping lands exactly on
        // endDate: 7 gives today and the six days before, 1 gives only today, and 0 starts
        // tomorrow and returns an empty map.
        val endDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = endDate
        calendar.add(Calendar.DATE, -days + 1)
        val startDate = calendar.time

        return getAggregatedDataForDateRange(startDate, endDate)
    }

    /**
     * One-time conversion of stored streak counts into dated completion entries; the flag stops
     * reruns once a pass finishes without an exception.
     */
    private fun migrateStreaksToCompletionHistory() {
        val migrationKey = "streaks_migrated_to_completion_history"
        if (prefs.getBoolean(migrationKey, false)) {
            return // Migration déjà effectuée
        }

        try {
            val routines = getRoutines()
            val today = getTodayDateISO()
            val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())

            for (routine in routines) {
                // Only routines with a positive streak and a recorded lastCompleted are rebuilt;
                // the others are left without added history.
                if (routine.streak > 0 && routine.lastCompleted != null) {
                    val history = getRoutineCompletionHistory(routine.id)

                    // Reconstruire une approximation des completions basées sur le streak actuel
                    val calendar = java.util.Calendar.getInstance()
                    calendar.time = routine.lastCompleted!!

                    // Vérifier que la dernière completion était aujourd'hui ou hier
                    val lastCompletionDate = dateFormat.format(calendar.time)
                    val todayDate = dateFormat.parse(today)
                    // The difference runs from midnight today back to lastCompleted and is
                    // truncated to whole days: yesterday at 20:00 gives 4 hours, hence 0, and a
                    // time later today gives a negative value that also passes the test below.
                    val daysDiff = ((todayDate.time - routine.lastCompleted!!.time) / (24 * 60 * 60 * 1000)).toInt()

                    if (daysDiff <= 1) {
                        // Reconstruire les completions pour les X derniers jours (où X = streak actuel)
                        val completions = mutableListOf<String>()
                        // Writes one date per streak day going back from lastCompleted's day:
                        // streak 3 ending on day D gives D, D-1 and D-2.
                        for (i in 0 until routine.streak) {
                            val dateString = dateFormat.format(calendar.time)
                            completions.add(dateString)
                            calendar.add(java.util.Calendar.DAY_OF_YEAR, -1)
                        }

                        // Ajouter à l'historique existant (s'il y en a)
                        val existingCompletions = history.completions.toMutableList()
                        completions.forEach { completion ->
                            if (!existingCompletions.contains(completion)) {
                                existingCompletions.add(completion)
                            }
                        }

                        // Merges without duplicates, then sorts descending; yyyy-MM-dd strings
                        // sort in date order, so take(365) keeps the newest 365 dates.
                        val newHistory = history.copy(completions = existingCompletions.sorted().reversed().take(365))
                        saveRoutineCompletionHistory(newHistory)
                    }
                }
            }

            // Marquer la migration comme terminée
            prefs.edit().putBoolean(migrationKey, true).apply()

        } catch (e: Exception) {
            // En cas d'erreur, ne pas marquer comme migré pour permettre une nouvelle tentative
            e.printStackTrace()
        }
    }
}

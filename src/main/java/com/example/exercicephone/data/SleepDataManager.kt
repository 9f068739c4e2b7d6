/*
 * Keeps one sleep record per date as a JSON array in the "app_data" preferences, newest saved
 * first and capped at 365 entries. On a read where that array is absent, it is built from an older
 * "HealthApp" history that holds fewer fields. Week and month views filter stored records by
 * comparing their yyyy-MM-dd date strings as text and return them oldest first. Summary stats are
 * built from the week view, plus the seven days before it for a trend, and a single night can be
 * split into phase shares.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences

import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.data.models.SleepPhase
import com.example.exercicephone.data.models.SleepStats

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import org.json.JSONArray
import org.json.JSONObject

class SleepDataManager(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Reads through getSleepHistoryExtended, so a pending migration runs first. A record with the
     * same date string is replaced rather than duplicated, and the new one is put at index 0. The
     * cap therefore keeps the 365 most recently saved entries, which are not always the 365 latest
     * dates.
     */
    fun saveSleepDataExtended(sleepData: SleepData) {
        val history = getSleepHistoryExtended().toMutableList()

        // Remove entrées existantes pour la même date
        history.removeAll { it.date == sleepData.date }

        // Ajouter les nouvelles données
        history.add(0, sleepData)

        // Garder seulement les 365 derniers jours
        if (history.size > 365) {
            // subList is a view, so clearing it removes the tail from history itself.
            history.subList(365, history.size).clear()
        }

        // Sauvegarder en JSON
        val jsonArray = JSONArray()
        // These keys must match those read back in getSleepHistoryExtended, where every field but
        // the required four falls back to a default.
        history.forEach { data ->
            val json = JSONObject()
            json.put("date", data.date)
            json.put("bedTime", data.bedTime)
            json.put("wakeTime", data.wakeTime)
            json.put("hours", data.hours)
            json.put("minutes", data.minutes)
            json.put("quality", data.quality)
            json.put("deepSleepMinutes", data.deepSleepMinutes)
            json.put("lightSleepMinutes", data.lightSleepMinutes)
            json.put("remSleepMinutes", data.remSleepMinutes)
            json.put("awakeMinutes", data.awakeMinutes)
            json.put("source", data.source)
            jsonArray.put(json)
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new list.
        prefs.edit()
            .putString("sleep_history_extended", jsonArray.toString())
            .apply()
    }

    fun clearAllSleepData() {
        prefs.edit()
            .remove("sleep_history_extended")
            .remove("sleep_history") // Supprime aussi l'ancien format
            .apply()
        // The old history lives in a separate preferences file, so it is removed here too;
        // otherwise the next read would find no extended key and migrate it back.
        context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE).edit()
            .remove("sleep_history")
            .apply()
    }

    /**
     * Records from the old format carry only date, hours, minutes and quality, and the other
     * fields take SleepData's defaults. An empty migration is not written, so the migration check
     * repeats on each read until something is saved.
     */
    fun getSleepHistoryExtended(): List<SleepData> {
        val historyJson = prefs.getString("sleep_history_extended", null)

        if (historyJson == null) {
            // Migrer depuis l'ancien format si nécessaire
            val oldPrefs = context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE)
            val oldHistoryJson = oldPrefs.getString("sleep_history", "[]") ?: "[]"
            // Malformed stored JSON, or an entry missing a required key, throws a JSONException
            // that is not caught here.
            val oldJsonArray = JSONArray(oldHistoryJson)

            val migratedList = mutableListOf<SleepData>()
            for (i in 0 until oldJsonArray.length()) {
                val json = oldJsonArray.getJSONObject(i)
                migratedList.add(SleepData(
                    date = json.getString("date"),
                    hours = json.getInt("hours"),
                    minutes = json.getInt("minutes"),
                    quality = json.getInt("quality"),
                    source = "manual"
                ))
            }

            // Sauvegarder dans le nouveau format
            if (migratedList.isNotEmpty()) {
                val jsonArray = JSONArray()
                migratedList.forEach { data ->
                    val json = JSONObject()
                    json.put("date", data.date)
                    json.put("bedTime", data.bedTime)
                    json.put("wakeTime", data.wakeTime)
                    json.put("hours", data.hours)
                    json.put("minutes", data.minutes)
                    json.put("quality", data.quality)
                    json.put("deepSleepMinutes", data.deepSleepMinutes)
                    json.put("lightSleepMinutes", data.lightSleepMinutes)
                    json.put("remSleepMinutes", data.remSleepMinutes)
                    json.put("awakeMinutes", data.awakeMinutes)
                    json.put("source", data.source)
                    jsonArray.put(json)
                }
                prefs.edit().putString("sleep_history_extended", jsonArray.toString()).apply()
            }

            return migratedList
        }

        // date, hours, minutes and quality are required. The opt* calls let entries without the
        // phase, time or source fields still load with 0 or "manual".
        val jsonArray = JSONArray(historyJson)
        val list = mutableListOf<SleepData>()

        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.getJSONObject(i)
            list.add(SleepData(
                date = json.getString("date"),
                bedTime = json.optLong("bedTime", 0),
                wakeTime = json.optLong("wakeTime", 0),
                hours = json.getInt("hours"),
                minutes = json.getInt("minutes"),
                quality = json.getInt("quality"),
                deepSleepMinutes = json.optInt("deepSleepMinutes", 0),
                lightSleepMinutes = json.optInt("lightSleepMinutes", 0),
                remSleepMinutes = json.optInt("remSleepMinutes", 0),
                awakeMinutes = json.optInt("awakeMinutes", 0),
                source = json.optString("source", "manual")
            ))
        }

        return list
    }

    /**
     * The text comparison matches date order only because zero-padded yyyy-MM-dd strings sort that
     * way. Both ends are inclusive, so the window spans eight calendar days, from today minus
     * seven through today.
     */
    fun getWeeklySleepData(): List<SleepData> {
        val history = getSleepHistoryExtended()
        val calendar = Calendar.getInstance()
        val today = calendar.time
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        val weekAgo = calendar.time

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayStr = dateFormat.format(today)
        val weekAgoStr = dateFormat.format(weekAgo)

        return history.filter { sleep ->
            sleep.date >= weekAgoStr && sleep.date <= todayStr
        }.sortedBy { it.date }
    }

    fun getMonthlySleepData(): List<SleepData> {
        val history = getSleepHistoryExtended()
        val calendar = Calendar.getInstance()
        val today = calendar.time
        // Calendar clamps the day to the length of the earlier month, so March 31 goes back to the
        // last day of February.
        calendar.add(Calendar.MONTH, -1)
        val monthAgo = calendar.time

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayStr = dateFormat.format(today)
        val monthAgoStr = dateFormat.format(monthAgo)

        return history.filter { sleep ->
            sleep.date >= monthAgoStr && sleep.date <= todayStr
        }.sortedBy { it.date }
    }

    /**
     * With no nights in the week window, it returns zeros and "--:--" placeholders. The average
     * uses integer division: nights of 420, 450 and 480 minutes total 1350, giving 450, which is 7
     * h 30.
     */
    fun getEnhancedSleepStats(): SleepStats {
        val weeklyData = getWeeklySleepData()
        if (weeklyData.isEmpty()) {
            return SleepStats(0, 0, 0, 0f, "--:--", "--:--", 0f, null, null)
        }

        // Calculs de base
        val totalMinutes = weeklyData.sumOf { (it.hours * 60) + it.minutes }
        val avgMinutes = totalMinutes / weeklyData.size
        // average() gives a Double that toInt truncates, so 3.9 becomes 3.
        val avgQuality = weeklyData.map { it.quality }.average().toInt()

        // Moyennes des heures
        val validBedTimes = weeklyData.filter { it.bedTime > 0 }
        val validWakeTimes = weeklyData.filter { it.wakeTime > 0 }

        val avgBedTimeStr = if (validBedTimes.isNotEmpty()) {
            // A value of 0 marks an unknown time and is excluded. The mean is taken over full
            // times of day, taken around the clock so that nights either side of midnight average well.
            averageTimeOfDay(validBedTimes.map { it.bedTime })
        } else "--:--"

        val avgWakeTimeStr = if (validWakeTimes.isNotEmpty()) {
            averageTimeOfDay(validWakeTimes.map { it.wakeTime })
        } else "--:--"

        // Calcul de la consistance
        val consistency = calculateSleepConsistency(weeklyData)

        // Tendance sur 2 semaines
        val twoWeeksData = getSleepHistoryExtended().filter { sleep ->
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -14)
            val twoWeeksAgo = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            calendar.add(Calendar.DAY_OF_YEAR, 7)
            val weekAgo = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            sleep.date >= twoWeeksAgo && sleep.date < weekAgo
        }

        val weeklyTrend = if (twoWeeksData.isNotEmpty()) {
            // If the previous week averages 400 minutes and this week 440, the trend is +10. A
            // previous average of 0 makes the float division give Infinity or NaN.
            val previousWeekAvg = twoWeeksData.sumOf { (it.hours * 60) + it.minutes }.toFloat() / twoWeeksData.size
            val currentWeekAvg = totalMinutes.toFloat() / weeklyData.size
            ((currentWeekAvg - previousWeekAvg) / previousWeekAvg) * 100
        } else 0f

        // The data is sorted by date, so on equal quality the earliest night is picked for both
        // best and worst.
        val bestNight = weeklyData.maxByOrNull { it.quality }
        val worstNight = weeklyData.minByOrNull { it.quality }

        return SleepStats(
            averageHours = avgMinutes / 60,
            averageMinutes = avgMinutes % 60,
            averageQuality = avgQuality,
            consistency = consistency,
            averageBedTime = avgBedTimeStr,
            averageWakeTime = avgWakeTimeStr,
            weeklyTrend = weeklyTrend,
            bestNight = bestNight,
            worstNight = worstNight
        )
    }

    /**
     * Each time of day becomes an angle on a 24-hour circle, and the direction of the summed
     * vectors is the mean. For 23:00 and 01:00 the vectors are symmetric about midnight and give
     * 00:00, where a plain average would give 12:00. Hours are read in the device's default time
     * zone. Opposite times such as 06:00 and 18:00 cancel out, and the result then depends on
     * rounding leftovers.
     */
    private fun averageTimeOfDay(times: List<Long>): String {
        val cal = Calendar.getInstance()
        var sumSin = 0.0
        var sumCos = 0.0
        times.forEach { t ->
            cal.timeInMillis = t
            val minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
            val angle = minutes * 2 * PI / 1440
            sumSin += sin(angle)
            sumCos += cos(angle)
        }
        val raw = (atan2(sumSin, sumCos) * 1440 / (2 * PI)).roundToInt()
        // atan2 returns -π to π, so raw lies between -720 and 720. This step maps it into 0..1439,
        // for example -60 becomes 1380, which is 23:00.
        val avg = ((raw % 1440) + 1440) % 1440
        return String.format(Locale.getDefault(), "%02d:%02d", avg / 60, avg % 60)
    }

    /**
     * The score is 100 minus the coefficient of variation in percent, using population variance.
     * For nights of 420 and 480 minutes, the mean is 450 and the deviation is 30, so the score is
     * 100 - 6.67, about 93.3. Fewer than two nights counts as fully consistent.
     */
    private fun calculateSleepConsistency(sleepData: List<SleepData>): Float {
        if (sleepData.size < 2) return 100f

        val durations = sleepData.map { (it.hours * 60) + it.minutes }
        val avgDuration = durations.average()
        val variance = durations.map { (it - avgDuration) * (it - avgDuration) }.average()
        val standardDeviation = sqrt(variance)

        // Convertir en pourcentage de consistance (moins de variabilité = plus de consistance)
        val consistencyScore = 100f - ((standardDeviation / avgDuration) * 100).toFloat()
        return consistencyScore.coerceIn(0f, 100f)
    }

    /**
     * Each share is measured against the total sleep time, so the shares need not add up to 100.
     * With 480 minutes and 96 of deep sleep, deep is 20%. Phases of zero minutes are dropped, and
     * the rest keep the order deep, light, rem, awake.
     */
    fun getSleepPhases(sleepData: SleepData): List<SleepPhase> {
        val totalMinutes = (sleepData.hours * 60) + sleepData.minutes
        if (totalMinutes == 0) return emptyList()

        val phases = listOf(
            SleepPhase("deep", sleepData.deepSleepMinutes, (sleepData.deepSleepMinutes.toFloat() / totalMinutes * 100)),
            SleepPhase("light", sleepData.lightSleepMinutes, (sleepData.lightSleepMinutes.toFloat() / totalMinutes * 100)),
            SleepPhase("rem", sleepData.remSleepMinutes, (sleepData.remSleepMinutes.toFloat() / totalMinutes * 100)),
            SleepPhase("awake", sleepData.awakeMinutes, (sleepData.awakeMinutes.toFloat() / totalMinutes * 100))
        )

        return phases.filter { it.duration > 0 }
    }
}

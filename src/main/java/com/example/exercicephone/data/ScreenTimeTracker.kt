/*
 * Computes screen time from the system's usage events. Every public query turns a time window into
 * foreground milliseconds per package through foregroundMillis, then sums, ranks or splits those
 * values. Reading events needs usage access: hasUsageStatsPermission checks it, and the user
 * grants it on the settings screen that requestUsageStatsPermission's intent opens. Days start at
 * local midnight, from startOfDay, and no window reaches past the current time.
 */
package com.example.exercicephone.data

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import java.util.Calendar

/**
 * Temps d'écran lu dans les événements d'usage du système (UsageStatsManager).
 * Les apps "exclues" sont l'app elle-même : le temps passé ici ne compte pas comme temps d'écran.
 */
class ScreenTimeTracker(private val context: Context) {

    private val usageStatsManager =
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    fun hasUsageStatsPermission(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts as granted; any other mode, the default one included, gives
        // false.
        return appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an Activity.
     */
    fun requestUsageStatsPermission(): Intent =
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun getTodayScreenTimeMinutes(includeExcluded: Boolean): Int =
        getScreenTimeForDate(Calendar.getInstance(), includeExcluded)

    fun getScreenTimeForDate(date: Calendar, includeExcluded: Boolean = true): Int {
        val start = startOfDay(date)
        // Minutes are truncated only after all packages are summed. For example, 90 000 ms and 30
        // 000 ms give 2 minutes, while taken one by one they would give 1 and 0.
        return (foregroundMillis(start, start + DAY_MS, includeExcluded).values.sum() / MINUTE_MS).toInt()
    }

    /** Minutes d'usage aujourd'hui par nom d'application, les plus utilisées d'abord. */
    fun getAppUsageStats(limit: Int, includeExcluded: Boolean = true): Map<String, Int> {
        val start = startOfDay(Calendar.getInstance())
        // The filter drops packages used for less than a whole minute, since their truncated value
        // is 0.
        return foregroundMillis(start, start + DAY_MS, includeExcluded)
            .map { (pkg, ms) -> appLabel(pkg) to (ms / MINUTE_MS).toInt() }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .take(limit)
            .toMap()
    }

    /** Minutes d'écran pour chacune des 24 heures d'aujourd'hui. */
    fun getHourlyUsage(): List<Int> {
        val start = startOfDay(Calendar.getInstance())
        // Runs 24 separate event queries. Hours that lie wholly after now give 0, because
        // foregroundMillis returns an empty map for them.
        return (0 until 24).map { hour ->
            val from = start + hour * HOUR_MS
            (foregroundMillis(from, from + HOUR_MS, true).values.sum() / MINUTE_MS).toInt()
        }
    }

    /** Variation en % du temps d'écran des 7 derniers jours par rapport aux 7 jours d'avant. */
    fun getWeeklyTrend(): Float {
        val today = startOfDay(Calendar.getInstance())
        val end = today + DAY_MS
        // The current week runs from six days before today's midnight up to tomorrow's midnight,
        // so it includes today, which is cut at now.
        val current = foregroundMillis(end - 7 * DAY_MS, end, true).values.sum()
        val previous = foregroundMillis(end - 14 * DAY_MS, end - 7 * DAY_MS, true).values.sum()
        // For example, 420 minutes against 600 gives (420 − 600) × 100 / 600 = −30 %. With nothing
        // in the earlier week the result is 0, not a division by zero.
        return if (previous == 0L) 0f else (current - previous) * 100f / previous
    }

    /** Temps au premier plan par package entre [from] et [to], d'après les reprises et pauses d'activité. */
    private fun foregroundMillis(from: Long, to: Long, includeExcluded: Boolean): Map<String, Long> {
        val now = System.currentTimeMillis()
        // The window is clamped to now, so an app left in front is counted only up to the present;
        // a window that lies wholly in the future returns the empty map.
        val until = minOf(to, now)
        val totals = mutableMapOf<String, Long>()
        if (until <= from) return totals
        val resumedAt = mutableMapOf<String, Long>()
        val events = usageStatsManager.queryEvents(from, until) ?: return totals
        // One Event object is reused, and getNextEvent overwrites it for each event in turn.
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            when (event.eventType) {
                // putIfAbsent keeps the first resume when several activities of one package resume
                // in a row, so a later RESUMED doesn't restart that package's clock.
                UsageEvents.Event.ACTIVITY_RESUMED -> resumedAt.putIfAbsent(event.packageName, event.timeStamp)
                // A pause with no open resume, for example from an app that was already in front
                // at the start of the window, adds nothing. Any pause of a package closes that
                // package's open interval.
                UsageEvents.Event.ACTIVITY_PAUSED -> resumedAt.remove(event.packageName)?.let {
                    totals.merge(event.packageName, event.timeStamp - it, Long::plus)
                }
            }
        }
        // Une app encore au premier plan compte jusqu'à la fin de l'intervalle
        resumedAt.forEach { (pkg, t) -> totals.merge(pkg, until - t, Long::plus) }
        // Only the app's own package is removed, after every interval has been totalled.
        if (!includeExcluded) totals.remove(context.packageName)
        return totals
    }

    /**
     * Falls back to the raw package name when the package manager can't find the package.
     */
    private fun appLabel(packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        packageName
    }

    /**
     * Works on a clone, so the caller's Calendar keeps its time; the fields are set in that
     * calendar's time zone.
     */
    private fun startOfDay(date: Calendar): Long = (date.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Held as Long values, so DAY_MS is 86 400 000 and multiplying it by 14 doesn't overflow Int.
     */
    private companion object {
        const val MINUTE_MS = 60_000L
        const val HOUR_MS = 60 * MINUTE_MS
        const val DAY_MS = 24 * HOUR_MS
    }
}

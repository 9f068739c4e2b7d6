/*
 * Scores routine completion and a daily mark from routine logs. adherence walks back day by day
 * from now, counting days the routine was planned and days a matching log exists. globalAdherence
 * averages those percentages over routines, and todayScore blends the result with sleep and focus
 * scores. Days are matched as yyyy-MM-dd strings against each log's date field.
 */
package com.example.exercicephone.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatsManager(
    private val dataManager: DataManager,
) {
    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared by every method here;
     * it formats in the default time zone.
     */
    private val dayFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun todayISO(): String = dayFmt.format(Date())

    /**
     * Returns the percentage of planned days in the last daysBack days, today included, that have
     * a log for this routine. It returns 100 when nothing was planned, for example when daysBack
     * is 0. Example: DAILY with 10 of 14 days logged gives 1000/14, which truncates to 71.
     */
    fun adherence(
        routine: Routine,
        logs: List<RoutineLog>,
        daysBack: Int = 14,
    ): Int {
        val now = System.currentTimeMillis()
        var planned = 0
        var done = 0
        for (i in 0 until daysBack) {
            // Day i is exactly i × 24 hours before now, so i = 0 is today.
            val d = Date(now - i * 86_400_000L)
            val iso = dayFmt.format(d)
            when (routine.frequency) {
                Frequency.DAILY -> {
                    planned++
                    if (logs.any { it.routineId == routine.id && it.date == iso }) {
                        done++
                    }
                }

                Frequency.WEEKLY -> {
                    // Only i = 0 and i = 7 count, so the default 14 days plan two occurrences:
                    // today and exactly seven days ago.
                    if (i % 7 == 0) {
                        planned++
                        if (logs.any { it.routineId == routine.id && it.date == iso }) {
                            done++
                        }
                    }
                }

                Frequency.CUSTOM -> {
                    // A CUSTOM routine with null scheduledDays skips that day entirely and adds
                    // nothing to planned.
                    val days = routine.scheduledDays ?: continue
                    // The day name comes from the default locale's short form, so scheduledDays
                    // must hold names in that same form to match.
                    val dayName = SimpleDateFormat("EEE", Locale.getDefault()).format(d)
                    if (days.contains(dayName)) {
                        planned++
                        if (logs.any { it.routineId == routine.id && it.date == iso }) {
                            done++
                        }
                    }
                }

                else -> {}
            }
        }
        return if (planned == 0) 100 else (done * 100f / planned).toInt()
    }

    fun globalAdherence(
        routines: List<Routine>,
        logs: List<RoutineLog>,
    ): Int {
        if (routines.isEmpty()) return 100
        // Takes the unweighted mean of each routine's 14-day percentage and truncates it. A
        // routine with nothing planned counts as 100.
        return routines.map { adherence(it, logs) }.average().toInt()
    }

    fun todayScore(
        routines: List<Routine>,
        logs: List<RoutineLog>,
        sleepMinutes: Int,
        deepWorkMinutes: Int,
        screenMinutes: Int,
        screenGoal: Int = 180,
    ): Int {
        val adh = globalAdherence(routines, logs)
        // At 450 minutes or more this gives 100; 225 minutes gives 50.
        val sleep = (minOf(sleepMinutes, 450) / 450f * 100f).toInt()
        // Deep work gives up to 60 points, capped at 240 minutes. Screen time gives 40 at no use
        // and falls to -40 at twice the goal. Zero screen minutes gives a flat 40.
        val focus =
            (
                (minOf(deepWorkMinutes, 240) / 240f * 100f * 0.6f) +
                    (
                        if (screenMinutes > 0) {
                            (
                                (
                                    1f -
                                        (
                                            screenMinutes.toFloat() /
                                                screenGoal
                                        ).coerceIn(
                                            0f,
                                            2f,
                                        )
                                ) * 100f
                            ) * 0.4f
                        } else {
                            // Example: 120 deep-work minutes with 90 screen minutes against a goal
                            // of 180 gives 30 + 20 = 50.
                            40f
                        }
                    )
            ).toInt()
        // Weights are 40/30/30. Adherence 80, sleep 100 and focus 50 give 32 + 30 + 15 = 77,
        // truncated.
        return (adh * 0.4f + sleep * 0.3f + focus * 0.3f).toInt()
    }

    // Weekly stats stubs with fixed values
    fun getWeeklyStats(): WeeklyStats = WeeklyStats(totalMinutes = 420, completionRate = 75f, progressVsLastWeek = 10f)

    fun getTodayStats(): DailyStats = DailyStats(60, 3)
}

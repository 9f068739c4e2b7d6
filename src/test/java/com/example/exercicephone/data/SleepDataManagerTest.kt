/*
 * Tests SleepDataManager's extended history and weekly statistics under Robolectric. Each test
 * writes through one manager and reads through a fresh one, so only persisted data counts. daysAgo
 * builds dates as yyyy-MM-dd strings relative to today, so the tests hold on any day, and the
 * history is expected newest first. The statistics cover only the last seven days: a night from
 * ten days ago feeds the previous-week figure behind weeklyTrend but not the averages. Other tests
 * cover a night logged twice, migration of the old sleep_history entry, and the empty values
 * returned when nothing is logged.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.SleepData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SleepDataManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun daysAgo(days: Int): String {
        // Going back through Calendar handles month and year boundaries; for example, two days
        // before the 1st gives a date in the previous month.
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
    }

    @Test
    fun loggedNightsAreReadBackAndMakeTheWeekStats() {
        SleepDataManager(context).apply {
            saveSleepDataExtended(SleepData(date = daysAgo(10), hours = 6, minutes = 0, quality = 5))
            saveSleepDataExtended(SleepData(date = daysAgo(2), hours = 8, minutes = 0, quality = 6))
            saveSleepDataExtended(SleepData(date = daysAgo(0), hours = 7, minutes = 0, quality = 8, deepSleepMinutes = 90))
        }
        val manager = SleepDataManager(context)
        val history = manager.getSleepHistoryExtended()
        assertEquals(listOf(daysAgo(0), daysAgo(2), daysAgo(10)), history.map { it.date })
        assertEquals(90, history.first().deepSleepMinutes)

        val stats = manager.getEnhancedSleepStats()
        // Averages cover this week's two nights: (7 h + 8 h) / 2 = 7 h 30, and quality (8 + 6) / 2
        // = 7. The night from ten days ago is left out.
        assertEquals(7, stats.averageHours)
        assertEquals(30, stats.averageMinutes)
        assertEquals(7, stats.averageQuality)
        // Best and worst are chosen by quality among this week's nights: 8 today and 6 two days
        // ago. The quality-5 night is outside the week.
        assertEquals(daysAgo(0), stats.bestNight?.date)
        assertEquals(daysAgo(2), stats.worstNight?.date)
        // 450 min this week against 360 min the week before
        assertEquals(25f, stats.weeklyTrend, 0.01f)
    }

    @Test
    fun twoNightsGoneToBedAtElevenAverageToEleven() {
        // Only the hour and minute are set, so seconds and milliseconds keep the values of the
        // current time.
        fun elevenPm(days: Int) = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -days); set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 0)
        }.timeInMillis
        SleepDataManager(context).apply {
            saveSleepDataExtended(SleepData(date = daysAgo(2), bedTime = elevenPm(2), hours = 7, minutes = 0, quality = 7))
            saveSleepDataExtended(SleepData(date = daysAgo(1), bedTime = elevenPm(1), hours = 7, minutes = 0, quality = 7))
        }
        // Both bedtimes are 23:00, so the average must come out as 23:00 in HH:mm form.
        assertEquals("23:00", SleepDataManager(context).getEnhancedSleepStats().averageBedTime)
    }

    @Test
    fun aSecondLogForTheSameNightReplacesTheFirst() {
        val manager = SleepDataManager(context)
        manager.saveSleepDataExtended(SleepData(date = daysAgo(1), hours = 5, minutes = 0, quality = 3))
        manager.saveSleepDataExtended(SleepData(date = daysAgo(1), hours = 7, minutes = 15, quality = 7))
        val history = manager.getSleepHistoryExtended()
        // The second save for the same date replaces the first rather than adding to it, so one
        // entry remains with the later values.
        assertEquals(1, history.size)
        assertEquals(7, history.single().hours)
        assertEquals(15, history.single().minutes)
    }

    @Test
    fun nightsOfTheOldFormatAreMigrated() {
        // Writes an old-format entry straight into the HealthApp preferences under sleep_history,
        // the source the manager migrates from.
        context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE).edit()
            .putString("sleep_history", """[{"date":"${daysAgo(1)}","hours":6,"minutes":45,"quality":4}]""")
            .commit()
        // This first read performs the migration. Clearing HealthApp afterwards shows the migrated
        // night is kept elsewhere, not reread from the old key.
        SleepDataManager(context).getSleepHistoryExtended()
        context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE).edit().clear().commit()
        val migrated = SleepDataManager(context).getSleepHistoryExtended().single()
        assertEquals(daysAgo(1), migrated.date)
        assertEquals(45, migrated.minutes)
        assertEquals("manual", migrated.source)
    }

    @Test
    fun anEmptyWeekGivesZeroStats() {
        // Relies on Robolectric giving each test empty preferences, so no night is logged here.
        val stats = SleepDataManager(context).getEnhancedSleepStats()
        assertEquals(0, stats.averageHours)
        assertEquals("--:--", stats.averageBedTime)
        assertEquals(null, stats.bestNight)
    }
}

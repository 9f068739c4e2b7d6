/*
 * Feeds the phone's data layer service one changed data item shaped as the watch sends it, then
 * reads the sleep store until both nights appear. The item's URI and bytes come from a real
 * PutDataMapRequest, while the item, the event and the buffer around it are Mockito mocks that
 * answer only the calls stubbed here. The check polls instead of reading once, which allows the
 * store to be written after onDataChanged has returned.
 */
package com.example.exercicephone.service

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.data.SleepDataManager
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataMapRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric

/** The watch's sleep nights reaching the phone's data layer service. */
@RunWith(AppStartRunner::class)
class MobileDataLayerServiceTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aSleepDataEventFromTheWatchStoresItsNights() {
        // The data item as the watch puts it, built with the data layer's own request.
        val sessions = JSONArray()
            .put(JSONObject().put("date", "2026-03-01").put("durationMinutes", 450))
            .put(JSONObject().put("date", "2026-03-02").put("durationMinutes", 395))
        // The path and the two string keys are what the service reads, and the sessions travel as
        // a single JSON string.
        val request = PutDataMapRequest.create("/sleep_data").apply {
            dataMap.putString("sleep_sessions", sessions.toString())
            dataMap.putString("source", "watch")
        }.asPutDataRequest()
        val item = mock(DataItem::class.java)
        `when`(item.uri).thenReturn(request.uri)
        `when`(item.data).thenReturn(request.data)
        `when`(item.assets).thenReturn(emptyMap())
        // freeze() returns the same mock, so a frozen copy still answers with the stubbed URI and
        // data.
        `when`(item.freeze()).thenReturn(item)
        val event = mock(DataEvent::class.java)
        `when`(event.type).thenReturn(DataEvent.TYPE_CHANGED)
        `when`(event.dataItem).thenReturn(item)
        val buffer = mock(DataEventBuffer::class.java)
        // The stub hands out the same iterator on each call, so the single event can be walked
        // only once.
        `when`(buffer.iterator()).thenReturn(mutableListOf(event).iterator())

        Robolectric.buildService(MobileDataLayerService::class.java).create().get().onDataChanged(buffer)

        val sleepData = SleepDataManager(context)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms, for at most 10 s, until at least two nights are stored.
        while (sleepData.getSleepHistoryExtended().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val nights = sleepData.getSleepHistoryExtended().sortedBy { it.date }
        assertEquals(listOf("2026-03-01", "2026-03-02"), nights.map { it.date })
        // 450 minutes is 7 h 30 and 395 minutes is 6 h 35, so the stored minutes are split into
        // hours and remaining minutes.
        assertEquals(listOf(7 to 30, 6 to 35), nights.map { it.hours to it.minutes })
    }
}

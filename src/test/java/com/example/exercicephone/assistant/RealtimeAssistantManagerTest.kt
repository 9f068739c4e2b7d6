package com.example.exercicephone.assistant

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.NotesDataManager
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealtimeAssistantManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aNoteThatTheModelAsksForIsCreated() = runBlocking {
        val received = LinkedBlockingQueue<JSONObject>()
        MockWebServer().use { server ->
            // A realtime session whose model answers the session's set-up with a create_note call;
            // the note's other requests (classification, embedding) are refused.
            val session = object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val event = JSONObject(text).also { received += it }
                    if (event.getString("type") == "session.update") {
                        val tools = event.getJSONObject("session").getJSONArray("tools")
                        if ((0 until tools.length()).any { tools.getJSONObject(it).getString("name") == "create_note" }) {
                            webSocket.send(JSONObject().put("type", "response.output_item.done").put("item", JSONObject()
                                .put("type", "function_call").put("call_id", "call_1").put("name", "create_note")
                                .put("arguments", JSONObject().put("content", "Rappeler le kiné").toString())).toString())
                        }
                    }
                }
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    webSocket.close(1000, null)
                }
            }
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    if (request.path!!.startsWith("/realtime")) MockResponse().withWebSocketUpgrade(session)
                    else MockResponse().setResponseCode(404)
            }
            AppPreferencesManager(context).apply {
                saveOpenAIApiKey("sk-test")
                saveOpenAIBaseUrl(server.url("/").toString().trimEnd('/'))
            }
            val manager = RealtimeAssistantManager(context)
            assertTrue(manager.connect())

            // The note is saved on the main thread, then the manager tells the model so.
            var told = false
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (received.any { it.toString().contains("Note créée") }) { told = true; break }
                Thread.sleep(100)
            }
            manager.disconnect()
            assertTrue(told)
            assertTrue(NotesDataManager(context).searchNotes("").notes.any { it.content == "Rappeler le kiné" })
        }
    }
}

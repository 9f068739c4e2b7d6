/*
 * Checks that chat messages are stored and survive a new manager instance, and how history is
 * trimmed. With 105 messages stored, the full history keeps the most recent 100 and the context
 * list keeps the last 10.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatHistoryManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun savedMessagesAreReadBackByANewManager() {
        val question = ChatMessage("Combien ai-je dormi ?", isUser = true)
        val answer = ChatMessage("Sept heures.", isUser = false)
        ChatHistoryManager(context).apply {
            saveMessage(question)
            saveMessage(answer)
        }
        assertEquals(listOf(question, answer), ChatHistoryManager(context).getAllMessages())
    }

    @Test
    fun keepsOnlyTheLatestHundredAndTenForContext() {
        val manager = ChatHistoryManager(context)
        // Stores 105 messages, m0 to m104, marking the even-numbered ones as user messages.
        repeat(105) { manager.saveMessage(ChatMessage("m$it", isUser = it % 2 == 0)) }
        val all = manager.getAllMessages()
        assertEquals(100, all.size)
        // With a cap of 100, m0 to m4 are dropped, so history starts at m5.
        assertEquals("m5", all.first().text)
        // Context is the last ten: m95 to m104.
        assertEquals((95 until 105).map { "m$it" }, manager.getContextMessages().map { it.text })
    }
}

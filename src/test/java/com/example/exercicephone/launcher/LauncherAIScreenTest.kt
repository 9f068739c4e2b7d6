/*
 * Sends a message on the launcher's home page and waits for the agent's reply from a local
 * OpenAIStub, reached through the saved base URL and key. The test first polls agentInitialized
 * through onActivity, so the message is sent only once the agent is ready. It then polls
 * chatMessages until the last entry is a finished, non-user message with the expected text.
 * Finally it requires that message's node to be displayed on screen.
 */
package com.example.exercicephone.launcher

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.ChatMessage
import com.example.exercicephone.data.OpenAIStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The launcher's conversation on its home page, against the OpenAI stand-in of stubs/. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LauncherAIScreenTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aMessageSentOnTheHomePageGetsTheAgentsReply() {
        // This test starts its own stub, and use closes the process even when an assertion fails.
        OpenAIStub().use { stub ->
            val prefs = AppPreferencesManager(ApplicationProvider.getApplicationContext<Context>())
            prefs.saveOpenAIBaseUrl(stub.baseUrl)
            prefs.saveOpenAIApiKey(stub.key)
            ActivityScenario.launch(QinOSLauncherActivity::class.java).use { scenario ->
                var ready = false
                rule.waitUntil(60_000) {
                    // onActivity reads the view model on the main thread and copies the flag out
                    // for the waitUntil condition.
                    scenario.onActivity { ready = it.launcherViewModel.agentInitialized.value }
                    ready
                }
                rule.onNodeWithText("Écris-moi...").performTextInput("On se fait une pause ?")
                rule.onNodeWithContentDescription("Envoyer").performClick()
                // The stand-in answers with the user's words; the list keeps the latest message in view.
                rule.waitUntil(60_000) {
                    var reply: ChatMessage? = null
                    scenario.onActivity { reply = it.launcherViewModel.chatMessages.value.lastOrNull() }
                    // isStreaming must be false, so the text is compared only after the reply is
                    // complete.
                    reply?.run { !isUser && !isStreaming && text == "On se fait une pause ?" } == true
                }
                // onLast picks the reply, since the user's own message has the same text.
                // assertIsDisplayed requires it to be on screen, not merely in the tree.
                rule.onAllNodesWithText("On se fait une pause ?").onLast().assertIsDisplayed()
            }
        }
    }
}

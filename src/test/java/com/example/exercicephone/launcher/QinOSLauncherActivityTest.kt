/*
 * Starts QinOSLauncherActivity under AppStartRunner, taps the all-applications entry on the home
 * screen and checks that the applications page opens.
 */
package com.example.exercicephone.launcher

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.exercicephone.AppStartRunner
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The home-screen launcher, started as the system starts it (HOME). */
@RunWith(AppStartRunner::class)
class QinOSLauncherActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<QinOSLauncherActivity>()

    @Test
    fun homeOpensTheApplicationsPage() {
        rule.onNodeWithText("Toutes les applications").performClick()
        // The search field's placeholder text is the sign that the applications page is on screen.
        rule.onNodeWithText("Rechercher une application").assertExists()
    }
}

/*
 * Shows the permissions rationale screen inside the app theme, passing the activity's finish
 * method as the screen's callback so that the screen can close this activity itself.
 */
package com.example.exercicephone.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.exercicephone.ui.theme.ExercicePhoneTheme

class PermissionsRationaleActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ExercicePhoneTheme {
                PermissionsRationaleScreen(this::finish)
            }
        }
    }
}

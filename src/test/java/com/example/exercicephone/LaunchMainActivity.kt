package com.example.exercicephone

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

/** Starts MainActivity with one extra, as the launcher or a deep link does. */
internal fun launchMainActivity(extra: String, value: String): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra(extra, value))
}

package com.example.exercicephone

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

/**
 * Starts MainActivity with one extra, as the launcher or a deep link does. AndroidViewModelFactory
 * keeps the Application it was first made with in a static, and Robolectric gives each test its
 * own: that is cleared first, so HealthViewModel reads this test's storage.
 */
internal fun launchMainActivity(extra: String, value: String): ActivityScenario<MainActivity> {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra(extra, value))
}

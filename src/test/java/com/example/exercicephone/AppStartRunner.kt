package com.example.exercicephone

import androidx.lifecycle.ViewModelProvider
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.example.exercicephone.data.RoutineNotificationManager
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.util.TimeZone

/**
 * Starts each test's app as Android starts a new process: the manifest's content providers
 * (androidx.startup's InitializationProvider, which runs the libraries' initializers, WorkManager's
 * among them) are created before the Application's onCreate, which Robolectric can do but leaves
 * switched off, and no process-wide instance is left holding an earlier test's Application.
 */
class AppStartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private val processInstances = listOf(
        AppInitializer::class.java to "sInstance",
        WorkManagerImpl::class.java to "sDelegatedInstance",
        WorkManagerImpl::class.java to "sDefaultInstance",
        ViewModelProvider.AndroidViewModelFactory::class.java to "_instance",
        RoutineNotificationManager::class.java to "INSTANCE"
    )

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment // of the sandbox's class loader
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.java).invoke(environment, true)
        for ((owner, field) in processInstances) {
            sandbox.bootstrappedClass<Any>(owner).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // The app reads "today" from the clock: in a zone where it is about noon, a test's minutes
        // (events placed a few minutes back, a clock moved on) stay in one day whenever it runs.
        val utcHour = (System.currentTimeMillis() / 3_600_000L % 24).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - utcHour)))
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

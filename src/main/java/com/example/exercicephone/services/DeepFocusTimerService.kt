/*
 * Runs a foreground countdown of alternating focus and break phases over a set number of cycles,
 * and publishes its progress through a StateFlow held in the companion object that observers can
 * read without binding. Callers send intents through the companion helpers, and onStartCommand
 * dispatches each action to a private handler. startTimer launches a coroutine that polls every
 * 100 ms and derives the remaining seconds from wall-clock time minus paused time. The fields
 * phaseStartTimestamp, currentPhasePausedDuration and pauseStartTime are reset at every phase
 * change before the new state is written. The ongoing notification is rebuilt from the current
 * state on each change, and its pause/resume and stop buttons route back into onStartCommand.
 */
package com.example.exercicephone.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.example.exercicephone.MainActivity
import com.example.exercicephone.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Runs at most one countdown job per instance; the wake lock is taken in onCreate and released
 * only through stopTimer.
 */
class DeepFocusTimerService : Service() {

    companion object {
        /**
         * The same ID is used for startForeground and for every notify, so updates replace the
         * foreground notification instead of adding new ones.
         */
        const val NOTIFICATION_ID = 2001
        /**
         * Must match the channel that createNotificationChannel registers; onCreate registers it
         * before any notification is posted.
         */
        const val CHANNEL_ID = "DeepFocusTimerChannel"

        // Actions
        const val ACTION_START = "ACTION_START"
        const val ACTION_PAUSE = "ACTION_PAUSE"
        const val ACTION_RESUME = "ACTION_RESUME"
        const val ACTION_STOP = "ACTION_STOP"
        const val ACTION_SKIP = "ACTION_SKIP"

        // Extras
        const val EXTRA_WORK_DURATION = "EXTRA_WORK_DURATION"
        const val EXTRA_BREAK_DURATION = "EXTRA_BREAK_DURATION"
        const val EXTRA_TOTAL_CYCLES = "EXTRA_TOTAL_CYCLES"
        const val EXTRA_PROJECT_NAME = "EXTRA_PROJECT_NAME"

        // Static timer state that survives service destruction
        private val _timerState = MutableStateFlow(TimerState())
        /**
         * Read-only view for observers; only the service's own methods write _timerState.
         * onDestroy resets it to defaults through stopTimer, so a finished session shows isRunning
         * false with zero remaining only until the service is destroyed.
         */
        val timerState: StateFlow<TimerState> = _timerState.asStateFlow()

        // Static methods for external control
        fun startService(context: Context, workDurationMinutes: Int, breakDurationMinutes: Int, totalCycles: Int, projectName: String) {
            val intent = Intent(context, DeepFocusTimerService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_WORK_DURATION, workDurationMinutes)
                putExtra(EXTRA_BREAK_DURATION, breakDurationMinutes)
                putExtra(EXTRA_TOTAL_CYCLES, totalCycles)
                putExtra(EXTRA_PROJECT_NAME, projectName)
            }
            // Only this helper uses startForegroundService, and the ACTION_START handler is the
            // one path that calls startForeground, which the platform requires after this call.
            context.startForegroundService(intent)
        }

        fun stopService(context: Context) {
            val intent = Intent(context, DeepFocusTimerService::class.java).apply {
                action = ACTION_STOP
            }
            // Sends ACTION_STOP instead of calling Context.stopService, so stopTimer runs before
            // the service stops itself.
            context.startService(intent)
        }

        fun pauseTimer(context: Context) {
            val intent = Intent(context, DeepFocusTimerService::class.java).apply {
                action = ACTION_PAUSE
            }
            // When no session is running, onStartCommand stops the service right after handling
            // this, and the same holds for resume and skip.
            context.startService(intent)
        }

        fun resumeTimer(context: Context) {
            val intent = Intent(context, DeepFocusTimerService::class.java).apply {
                action = ACTION_RESUME
            }
            context.startService(intent)
        }

        fun skipToNext(context: Context) {
            val intent = Intent(context, DeepFocusTimerService::class.java).apply {
                action = ACTION_SKIP
            }
            context.startService(intent)
        }
    }

    // Timer state data class
    data class TimerState(
        val isRunning: Boolean = false,
        val isPaused: Boolean = false,
        val currentCycle: Int = 1,
        val totalCycles: Int = 1,
        val isBreakTime: Boolean = false,
        val remainingSeconds: Int = 0,
        val totalSeconds: Int = 0,
        val projectName: String = "",
        val startTime: Long = 0L,
        val elapsedSeconds: Int = 0, // Track total elapsed focus time
        val phaseStartTime: Long = 0L,
        val pausedDuration: Long = 0L,
        val accumulatedFocusSeconds: Int = 0 // Focus time from completed phases
    )

    // Service binding
    private val binder = LocalBinder()

    /**
     * Gives clients bound in the same process direct access to the service instance.
     */
    inner class LocalBinder : Binder() {
        fun getService(): DeepFocusTimerService = this@DeepFocusTimerService
    }

    // Timer state
    private var timerJob: Job? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * The Main dispatcher puts the countdown on the same thread as onStartCommand, so the action
     * handlers and the loop never run at the same time; the loop yields only at delay.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + Job())

    // Configuration
    private var workDurationMinutes = 25
    /**
     * These are read again at every phase change, so the values from the latest ACTION_START apply
     * to every later phase.
     */
    private var breakDurationMinutes = 5
    private var totalCycles = 4
    private var projectName = "Focus Session"

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // The wake lock is taken once per created instance, before any action is handled.
        acquireWakeLock()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, matches no branch and only reaches the isRunning
        // check below.
        when (intent?.action) {
            ACTION_START -> {
                // Missing extras fall back to 25, 5 and 4, the same values as the field defaults.
                workDurationMinutes = intent.getIntExtra(EXTRA_WORK_DURATION, 25)
                breakDurationMinutes = intent.getIntExtra(EXTRA_BREAK_DURATION, 5)
                totalCycles = intent.getIntExtra(EXTRA_TOTAL_CYCLES, 4)
                projectName = intent.getStringExtra(EXTRA_PROJECT_NAME) ?: "Focus Session"
                startTimer()
            }
            ACTION_PAUSE -> pauseTimer()
            ACTION_RESUME -> resumeTimer()
            ACTION_STOP -> {
                stopTimer()
                stopSelf()
            }
            ACTION_SKIP -> skipToNextPhase()
        }

        // Runs after every action, so a pause, resume or skip with no session running, or a skip
        // that just completed the session, ends the service here.
        if (!_timerState.value.isRunning) {
            stopSelf()
        }

        return START_STICKY // Service restarts if killed by system
    }

    private fun startTimer() {
        // Check permission before showing foreground notification
        if (!canShowNotification()) {
            // startForeground is still called as the start requires it, then the service stops
            // instead of running without a notification.
            Log.e("DeepFocusTimerService", "❌ Cannot start foreground service - notification permission denied")
            startForeground(NOTIFICATION_ID, createNotification())
            stopSelf()
            return
        }

        startForeground(NOTIFICATION_ID, createNotification())

        // Every elapsed-time calculation in the countdown is measured from this timestamp.
        phaseStartTimestamp = System.currentTimeMillis()
        currentPhasePausedDuration = 0L

        // Replaces the whole state, so a second ACTION_START restarts at cycle 1 with zero focus
        // time.
        _timerState.value = TimerState(
            isRunning = true,
            isPaused = false,
            currentCycle = 1,
            totalCycles = totalCycles,
            isBreakTime = false,
            remainingSeconds = workDurationMinutes * 60,
            totalSeconds = workDurationMinutes * 60,
            projectName = projectName,
            startTime = System.currentTimeMillis(),
            elapsedSeconds = 0,
            phaseStartTime = phaseStartTimestamp,
            pausedDuration = 0L
        )

        startCountdown()
    }

    private fun canShowNotification(): Boolean {
        // Only consulted on versions before 13, where areNotificationsEnabled decides.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+: Check POST_NOTIFICATIONS permission
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            // Older versions: Check if notifications are enabled
            notificationManager.areNotificationsEnabled()
        }
    }

    private fun startCountdown() {
        // Cancelling first keeps a single loop alive when a session is restarted.
        timerJob?.cancel()
        timerJob = serviceScope.launch {
            var lastUpdateTime = System.currentTimeMillis()

            // The loop ends once completeSession or stopTimer clears isRunning; stopTimer also
            // cancels the job directly.
            while (_timerState.value.isRunning) {
                // While paused, the loop keeps waking every 100 ms but changes nothing; the paused
                // time is added to currentPhasePausedDuration on resume.
                if (!_timerState.value.isPaused) {
                    val currentState = _timerState.value
                    // Example: phase started at 0 ms, 30,000 ms paused, now 95,500 ms gives 65,500
                    // ms, truncated to 65 s, so a 1,500 s work phase shows 1,435 remaining.
                    val currentTime = System.currentTimeMillis()

                    // Calculate real elapsed time since phase started
                    val actualElapsedMs = currentTime - phaseStartTimestamp - currentPhasePausedDuration
                    val actualElapsedSeconds = (actualElapsedMs / 1000).toInt()

                    // Calculate remaining time based on real elapsed time
                    val newRemainingSeconds = currentState.totalSeconds - actualElapsedSeconds

                    // At zero or below, the phase ends without the state first being written with
                    // zero remaining.
                    if (newRemainingSeconds > 0) {
                        _timerState.value = currentState.copy(
                            remainingSeconds = newRemainingSeconds,
                            elapsedSeconds = if (!currentState.isBreakTime) {
                                currentState.accumulatedFocusSeconds + actualElapsedSeconds
                            } else {
                                currentState.elapsedSeconds
                            },
                            pausedDuration = currentPhasePausedDuration
                        )

                        // Only update notification every second
                        if (currentTime - lastUpdateTime >= 1000) {
                            // The state changes about ten times a second, but the notification is
                            // reposted at most once per second of wall-clock time.
                            updateNotification()
                            lastUpdateTime = currentTime
                        }
                    } else {
                        // Phase complete
                        handleCycleComplete()
                    }
                }
                delay(100) // Check more frequently but update less often
            }
        }
    }

    /**
     * Called from the countdown loop when a phase runs out. It moves work to break, or break to
     * the next cycle's work, or ends the session after the last work phase.
     */
    private fun handleCycleComplete() {
        val currentState = _timerState.value

        // Reset phase timing for next phase
        phaseStartTimestamp = System.currentTimeMillis()
        currentPhasePausedDuration = 0L
        // Both timing fields start over with the new phase's timestamp, so no pause from the old
        // phase carries into the new one.
        pauseStartTime = 0L

        if (!currentState.isBreakTime) {
            // Work phase completed, start break
            // Keep the total elapsed time, don't reset it
            val preservedElapsedSeconds = currentState.elapsedSeconds
            // With totalCycles 4, finishing work in cycle 2 enters a break, while finishing work
            // in cycle 4 ends the session, so no break follows the last cycle.
            if (currentState.currentCycle < currentState.totalCycles) {
                // accumulatedFocusSeconds seeds the next work phase's running total; during the
                // break elapsedSeconds stays at this value.
                _timerState.value = currentState.copy(
                    isBreakTime = true,
                    remainingSeconds = breakDurationMinutes * 60,
                    totalSeconds = breakDurationMinutes * 60,
                    elapsedSeconds = preservedElapsedSeconds, // Keep accumulated focus time
                    phaseStartTime = phaseStartTimestamp,
                    pausedDuration = 0L,
                    accumulatedFocusSeconds = preservedElapsedSeconds
                )
                sendVibration()
                updateNotification()
            } else {
                // All cycles complete
                completeSession()
            }
        } else {
            // Break completed, start next work phase
            // Preserve the elapsed time from previous work phases
            val preservedElapsedSeconds = currentState.elapsedSeconds

            // A break only follows a work phase whose currentCycle is below totalCycles, so this
            // increment never exceeds totalCycles.
            _timerState.value = currentState.copy(
                currentCycle = currentState.currentCycle + 1,
                isBreakTime = false,
                remainingSeconds = workDurationMinutes * 60,
                totalSeconds = workDurationMinutes * 60,
                elapsedSeconds = preservedElapsedSeconds, // Keep accumulated focus time
                phaseStartTime = phaseStartTimestamp,
                pausedDuration = 0L,
                accumulatedFocusSeconds = preservedElapsedSeconds
            )
            sendVibration()
            updateNotification()
        }
    }

    /**
     * Clearing isRunning ends the countdown loop on its next check. stopSelf then leads to
     * onDestroy, which resets the shared state through stopTimer.
     */
    private fun completeSession() {
        sendVibration()
        _timerState.value = _timerState.value.copy(isRunning = false, remainingSeconds = 0)
        stopSelf()
    }

    // Track pause time for accurate calculation
    private var pauseStartTime = 0L
    private var currentPhasePausedDuration = 0L
    private var phaseStartTimestamp = 0L

    private fun pauseTimer() {
        // The pause length is measured from this timestamp and added on resume.
        pauseStartTime = System.currentTimeMillis()
        _timerState.value = _timerState.value.copy(isPaused = true)
        updateNotification()
    }

    private fun resumeTimer() {
        // Add the paused duration to our total
        if (pauseStartTime > 0) {
            // A zero start time means no pause is in progress, so nothing is added. For example,
            // pausing at 10,000 ms and resuming at 40,000 ms adds 30,000 ms.
            currentPhasePausedDuration += System.currentTimeMillis() - pauseStartTime
            pauseStartTime = 0L
        }

        _timerState.value = _timerState.value.copy(
            isPaused = false,
            pausedDuration = currentPhasePausedDuration
        )
        updateNotification()
    }

    /**
     * Ends the current phase at once instead of waiting for the countdown to reach zero, applying
     * the same phase transitions with fresh timing.
     */
    private fun skipToNextPhase() {
        val currentState = _timerState.value

        // Reset timing for new phase
        phaseStartTimestamp = System.currentTimeMillis()
        currentPhasePausedDuration = 0L
        pauseStartTime = 0L

        if (!currentState.isBreakTime) {
            // Skipping a work phase enters a break while currentCycle < totalCycles. In the last
            // cycle it ends the session.
            if (currentState.currentCycle < currentState.totalCycles) {
                // A skipped work phase keeps the focus seconds it had counted so far, both as
                // elapsedSeconds and as the seed for the next work phase.
                _timerState.value = currentState.copy(
                    isBreakTime = true,
                    remainingSeconds = breakDurationMinutes * 60,
                    totalSeconds = breakDurationMinutes * 60,
                    elapsedSeconds = currentState.elapsedSeconds, // Preserve accumulated time
                    phaseStartTime = phaseStartTimestamp,
                    pausedDuration = 0L,
                    accumulatedFocusSeconds = currentState.elapsedSeconds
                )
                sendVibration()
                updateNotification()
            } else {
                completeSession()
            }
        } else {
            if (currentState.currentCycle < currentState.totalCycles) {
                _timerState.value = currentState.copy(
                    currentCycle = currentState.currentCycle + 1,
                    isBreakTime = false,
                    remainingSeconds = workDurationMinutes * 60,
                    totalSeconds = workDurationMinutes * 60,
                    elapsedSeconds = currentState.elapsedSeconds, // Preserve accumulated time
                    phaseStartTime = phaseStartTimestamp,
                    pausedDuration = 0L,
                    accumulatedFocusSeconds = currentState.elapsedSeconds
                )
                sendVibration()
                updateNotification()
            } else {
                completeSession()
            }
        }
    }

    /**
     * Resetting to defaults clears isRunning, which also stops any loop still polling.
     */
    private fun stopTimer() {
        timerJob?.cancel()
        _timerState.value = TimerState()
        releaseWakeLock()
    }

    private fun createNotificationChannel() {
        // IMPORTANCE_LOW with lights and vibration off keeps the per-second updates quiet; phase
        // changes vibrate through sendVibration instead.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Deep Focus Timer",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Shows timer progress for Deep Focus sessions"
            setShowBadge(false)
            enableLights(false)
            enableVibration(false)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun createNotification(): Notification {
        val state = _timerState.value
        // Example: 754 remaining seconds give 12 and 34, shown as 12:34.
        val minutes = state.remainingSeconds / 60
        val seconds = state.remainingSeconds % 60
        val timeText = String.format("%02d:%02d", minutes, seconds)

        val phaseText = if (state.isBreakTime) "Break" else "Focus"

        // Intent to return to the app
        val returnIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // With FLAG_ACTIVITY_SINGLE_TOP, a MainActivity already on top receives this intent
            // instead of a new instance being created.
            putExtra("navigateTo", "focusTimerInProgress")
        }
        val returnPendingIntent = PendingIntent.getActivity(this, 0, returnIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Pause/Resume action
        val pauseResumeIntent = Intent(this, DeepFocusTimerService::class.java).apply {
            // The action is fixed when the notification is built, so the button stays correct only
            // because pauseTimer and resumeTimer both call updateNotification.
            action = if (state.isPaused) ACTION_RESUME else ACTION_PAUSE
        }
        // Each pending intent gets its own request code, and FLAG_UPDATE_CURRENT refreshes an
        // existing match with the new intent.
        val pauseResumePendingIntent = PendingIntent.getService(this, 1, pauseResumeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Stop action
        val stopIntent = Intent(this, DeepFocusTimerService::class.java).apply {
            action = ACTION_STOP
        }
        val stopPendingIntent = PendingIntent.getService(this, 2, stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Progress counts the seconds used in this phase, for example 65 of 1,500 when 1,435
        // remain.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("$phaseText • Cycle ${state.currentCycle}/${state.totalCycles}")
            .setContentText("$timeText • ${state.projectName}")
            .setSmallIcon(R.drawable.ic_timer)
            .setOngoing(true) // Cannot be dismissed
            .setSilent(true) // Silent notifications
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(returnPendingIntent) // Tap to return to app
            .addAction(
                R.drawable.ic_pause,
                if (state.isPaused) "Resume" else "Pause",
                pauseResumePendingIntent
            )
            .addAction(R.drawable.ic_stop, "Stop", stopPendingIntent)
            .setProgress(state.totalSeconds, state.totalSeconds - state.remainingSeconds, false)
            .build()
    }

    private fun updateNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under NOTIFICATION_ID replaces the foreground notification in place.
        notificationManager.notify(NOTIFICATION_ID, createNotification())
    }

    private fun sendVibration() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The pattern is no delay, 300 ms on, 100 ms off, 300 ms on; -1 plays it once without
        // repeating.
        val pattern = longArrayOf(0, 300, 100, 300)
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "DeepFocusTimer::WakeLock"
        ).apply {
            // The timeout of 14,400,000 ms (four hours) frees the lock by itself if stopTimer
            // never runs.
            acquire(4 * 60 * 60 * 1000L) // 4 hours max
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            // Checking isHeld avoids releasing a lock that the timeout already freed, which would
            // throw.
            if (it.isHeld) {
                it.release()
            }
        }
        wakeLock = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopTimer cancels the loop, resets the shared state and releases the wake lock before
        // the scope itself is cancelled.
        stopTimer()
        serviceScope.cancel()
    }
}

/*
 * Builds a plain-text snapshot of the bracelet's connection, live readings, stored metric
 * histories, sleep nights and debug log lines, and saves it to a file in the public Downloads
 * folder. The function body is a lambda (`= { ... }`), so calling braceletDebugLogExport only
 * returns a `() -> Unit`; nothing is read or written until that lambda is invoked. Every State is
 * read when the lambda runs, so the report shows the values at that moment. The outcome goes two
 * ways: into exportStatus for the screen, and into a long toast.
 */
package com.example.exercicephone.ui.screens.bracelet

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.exercicephone.data.models.BraceletConnectionState
import com.example.exercicephone.data.models.BraceletHealthData
import com.example.exercicephone.data.models.BraceletInfo
import com.example.exercicephone.data.models.MetricEntry
import com.example.exercicephone.data.models.SleepNightData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.io.writeText

/**
 * Builds a text report of the bracelet state and history and writes it to
 * Downloads/bracelet_debug.txt, reporting the result through [exportStatus] and a toast.
 */
internal fun braceletDebugLogExport(
    sdf: SimpleDateFormat,
    context: Context,
    connectionState: State<BraceletConnectionState>,
    connectedDevice: State<BraceletInfo?>,
    batteryLevel: State<Int>,
    isMeasuring: State<String?>,
    healthData: State<BraceletHealthData>,
    hrHistory: State<List<MetricEntry>>,
    spo2History: State<List<MetricEntry>>,
    tempHistory: State<List<MetricEntry>>,
    bpHistory: State<List<Pair<MetricEntry, MetricEntry>>>,
    sleepHistory: State<List<SleepNightData>>,
    debugLogs: State<List<String>>,
    exportStatus: MutableState<String?>,
) = {
                try {
                    // The same sdf formats the export time and every timestamp below, so its
                    // pattern sets the date format for the whole report.
                    val now = sdf.format(Date())
                    val sb = StringBuilder()
                    sb.appendLine("========== BRACELET DEBUG LOG ==========")
                    sb.appendLine("Export: $now")
                    sb.appendLine()

                    sb.appendLine("== CONNECTION ==")
                    sb.appendLine("State: ${connectionState.value}")
                    // With no connected device, both parts fall back, giving "Device: none /
                    // none".
                    sb.appendLine("Device: ${connectedDevice.value?.name ?: "none"} / ${connectedDevice.value?.address ?: "none"}")
                    sb.appendLine("Battery: ${batteryLevel.value}%")
                    sb.appendLine("Measuring: ${isMeasuring.value}")
                    sb.appendLine()

                    sb.appendLine("== LIVE HEALTH DATA ==")
                    sb.appendLine("HR: ${healthData.value.heartRate} BPM (min:${healthData.value.heartRateMin} max:${healthData.value.heartRateMax} avg:${healthData.value.heartRateAvg})")
                    sb.appendLine("SpO2: ${healthData.value.spo2}%")
                    sb.appendLine("Temperature: ${healthData.value.temperature}C")
                    sb.appendLine("HRV: ${healthData.value.hrv}ms")
                    sb.appendLine("Stress: ${healthData.value.stressLevel}/100")
                    sb.appendLine("Blood Pressure: ${healthData.value.bloodPressureSystolic}/${healthData.value.bloodPressureDiastolic} mmHg")
                    sb.appendLine("Steps: ${healthData.value.steps}")
                    sb.appendLine("Distance: ${healthData.value.distance}km")
                    sb.appendLine("Calories: ${healthData.value.calories}kcal")
                    // Date(Long) reads the value as epoch milliseconds, so timestamp must be in ms
                    // for this line to show the right time.
                    sb.appendLine("Timestamp: ${sdf.format(Date(healthData.value.timestamp))}")
                    sb.appendLine()

                    // The header shows the list size, then one indented line per entry in list
                    // order, formatted as "time -> value". An empty list prints only the header
                    // and a blank line.
                    sb.appendLine("== HR HISTORY (${hrHistory.value.size} entries) ==")
                    for (e in hrHistory.value) {
                        sb.appendLine("  ${sdf.format(Date(e.timestamp))} -> ${e.value}")
                    }
                    sb.appendLine()

                    sb.appendLine("== SPO2 HISTORY (${spo2History.value.size} entries) ==")
                    for (e in spo2History.value) {
                        sb.appendLine("  ${sdf.format(Date(e.timestamp))} -> ${e.value}")
                    }
                    sb.appendLine()

                    sb.appendLine("== TEMPERATURE HISTORY (${tempHistory.value.size} entries) ==")
                    for (e in tempHistory.value) {
                        sb.appendLine("  ${sdf.format(Date(e.timestamp))} -> ${e.value}")
                    }
                    sb.appendLine()

                    sb.appendLine("== BLOOD PRESSURE HISTORY (${bpHistory.value.size} entries) ==")
                    for (pair in bpHistory.value) {
                        // Only the first entry's timestamp is printed; the two values are joined
                        // with a slash, so a pair of 120 and 80 prints "120/80".
                        sb.appendLine("  ${sdf.format(Date(pair.first.timestamp))} -> ${pair.first.value}/${pair.second.value}")
                    }
                    sb.appendLine()

                    sb.appendLine("== SLEEP HISTORY (${sleepHistory.value.size} entries) ==")
                    for (s in sleepHistory.value) {
                        sb.appendLine("  Date: ${sdf.format(Date(s.date))}")
                        // The minutes are also shown as hours and minutes using division and
                        // remainder. With whole-number minutes, 450 prints "450min (7h30m)".
                        sb.appendLine("    Total: ${s.totalMinutes}min (${s.totalMinutes / 60}h${s.totalMinutes % 60}m)")
                        sb.appendLine("    Deep: ${s.deepMinutes}m | Light: ${s.lightMinutes}m | REM: ${s.remMinutes}m | Awake: ${s.awakeMinutes}m")
                        sb.appendLine("    Quality: ${s.quality}/100")
                    }
                    sb.appendLine()

                    sb.appendLine("== DEBUG LOGS (${debugLogs.value.size} entries) ==")
                    for (log in debugLogs.value) {
                        // Log lines are copied verbatim, without the indent used for the history
                        // entries.
                        sb.appendLine(log)
                    }
                    sb.appendLine()
                    sb.appendLine("========== END OF LOG ==========")

                    // The file name is fixed, so each export replaces the previous report rather
                    // than adding a new file.
                    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(downloadsDir, "bracelet_debug.txt")
                    // writeText replaces the file's whole content with the report, using UTF-8 by
                    // default.
                    file.writeText(sb.toString())
                    // The status shows the full absolute path, while the toast below only shows
                    // the fixed short location.
                    exportStatus.value = "Saved: ${file.absolutePath}"
                    Toast.makeText(context, "Log exported to Downloads/bracelet_debug.txt", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // Any Exception raised while building or writing the report lands here and
                    // nothing is retried. A partly built report is dropped, and a null exception
                    // message shows as "null".
                    exportStatus.value = "Error: ${e.message}"
                    Toast.makeText(context, "Export failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }

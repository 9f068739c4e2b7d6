/*
 * Drives a bracelet link for as long as the screen is shown. One manager is created per
 * composition, its flows are collected as state, and every change recomposes the list. While not
 * connected, the list offers scanning and the scanned devices; once connected, it shows the
 * bracelet's commands and a metrics card. The debug log and its export stay at the bottom in every
 * state, and leaving the screen stops any scan and drops the link.
 */
package com.example.exercicephone.ui.screens.bracelet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager
import com.example.exercicephone.data.models.BraceletConnectionState
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.screens.ConnectDeviceAction
import com.example.exercicephone.ui.screens.DisconnectBraceletClick
import com.example.exercicephone.ui.screens.StartScanAction
import com.example.exercicephone.ui.screens.StopScanAction
import com.example.exercicephone.ui.screens.SyncBraceletClick
import com.example.exercicephone.ui.screens.VibrateBraceletClick
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The bracelet: scan and connect, live metrics while connected, the bracelet's commands, and the
 * debug log with its export.
 */
@Composable
fun BraceletScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    // Remembered without keys, so the same manager survives recompositions; it gets the
    // application context rather than the screen's context.
    val braceletManager = remember { ZalleLinBraceletManager(context.applicationContext) }
    // Keyed on the manager, so the cleanup runs once, when the screen leaves composition:
    // stopScan, then disconnect, so no scan or link outlives the screen.
    DisposableEffect(braceletManager) { onDispose { braceletManager.stopScan(); braceletManager.disconnect() } }
    val connectionState = braceletManager.connectionState.collectAsState()
    val connectedDevice = braceletManager.connectedDevice.collectAsState()
    val batteryLevel = braceletManager.batteryLevel.collectAsState()
    val isScanning = braceletManager.isScanning.collectAsState()
    val scannedDevices = braceletManager.scannedDevices.collectAsState()
    val debugLogs = braceletManager.debugLogs.collectAsState()
    val isMeasuring = braceletManager.isMeasuring.collectAsState()
    val healthData = braceletManager.healthData.collectAsState()
    val sleepHistory = braceletManager.sleepHistory.collectAsState()
    val hrHistory = braceletManager.hrHistory.collectAsState()
    val spo2History = braceletManager.spo2History.collectAsState()
    val tempHistory = braceletManager.tempHistory.collectAsState()
    val bpHistory = braceletManager.bpHistory.collectAsState()
    // Text of the last export, shown under the export button; null shows nothing.
    val exportStatus = remember { mutableStateOf<String?>(null) }
    // One formatter for the whole screen, in the device locale, handed to the export handler.
    val sdf = remember { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) }
    // Recomputed on each recomposition; it picks the buttons, and the metrics card over the device
    // list.
    val isConnected = connectionState.value == BraceletConnectionState.CONNECTED

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(BackgroundDark),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { KinosDetailHeader(title = "Bracelet", onBackClick = { navController.popBackStack() }, actionIcon = null) }
        item {
            KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
                // Shows the connection state's string form, followed by " • " and the device name
                // only when a connected device is set.
                Text("${connectionState.value}" + (connectedDevice.value?.let { " • ${it.name}" } ?: ""), color = OnBackgroundDark)
                if (isConnected) Text("Batterie : ${batteryLevel.value}%", color = OnBackgroundVariant)
                Row {
                    // There are three cases: connected gives sync, vibrate and disconnect;
                    // scanning gives only stop; otherwise only the search button.
                    if (isConnected) {
                        TextButton(onClick = SyncBraceletClick(braceletManager)) { Text("Synchroniser") }
                        TextButton(onClick = VibrateBraceletClick(braceletManager)) { Text("Vibrer") }
                        TextButton(onClick = DisconnectBraceletClick(braceletManager)) { Text("Déconnecter") }
                    } else if (isScanning.value) {
                        TextButton(onClick = StopScanAction(braceletManager)) { Text("Arrêter la recherche") }
                    } else {
                        TextButton(onClick = StartScanAction(braceletManager)) { Text("Rechercher") }
                    }
                }
            }
        }
        if (isConnected) {
            item {
                KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
                    BraceletMetrics(isMeasuring, healthData, sleepHistory, hrHistory, spo2History, tempHistory, bpHistory)
                }
            }
        } else {
            // Keyed by address, so a device keeps its card while the scan list changes; these
            // cards appear only when not connected.
            items(scannedDevices.value, key = { it.address }) { device ->
                val connect = ConnectDeviceAction(braceletManager)
                // A tap passes the device's address to the connect action.
                KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = { connect(device.address) }) {
                    Text(device.name, color = OnBackgroundDark)
                    Text("${device.address} • ${device.rssi} dBm", color = OnBackgroundVariant)
                }
            }
        }
        // The log card sits outside the connection branch, so it stays visible in every state.
        item { BraceletScreenItem(debugLogs) }
        item {
            // The export handler receives every collected State plus exportStatus, whose text then
            // appears below the button whenever it is set.
            OutlinedButton(onClick = braceletDebugLogExport(
                sdf, context, connectionState, connectedDevice, batteryLevel, isMeasuring, healthData,
                hrHistory, spo2History, tempHistory, bpHistory, sleepHistory, debugLogs, exportStatus
            )) { Text("Exporter le log") }
            exportStatus.value?.let { Text(it, color = OnBackgroundVariant) }
        }
    }
}

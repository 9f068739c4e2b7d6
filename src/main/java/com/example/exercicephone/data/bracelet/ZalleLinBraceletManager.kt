/*
 * Scans for Bluetooth LE devices and opens a GATT connection to the one the screen picks,
 * publishing each step as StateFlows that the UI collects. Scan results fill scannedDevices.
 * connect stops the scan, sets CONNECTING and leaves gattCallback to switch to CONNECTED or back
 * to DISCONNECTED. disconnect sets DISCONNECTING and waits for that same callback. Only one GATT
 * handle is kept in gatt, and it is closed before each new connection and on disconnection. Each
 * step and error is added to debugLogs as a CMD, RSP or ERR line.
 */
package com.example.exercicephone.data.bracelet

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.util.Log
import com.example.exercicephone.data.models.BraceletConnectionState
import com.example.exercicephone.data.models.BraceletDevice
import com.example.exercicephone.data.models.BraceletHealthData
import com.example.exercicephone.data.models.BraceletInfo
import com.example.exercicephone.data.models.MetricEntry
import com.example.exercicephone.data.models.SleepNightData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Stand-in for the bracelet's driver, written from the screen's calls: it scans and connects over
 * Android's Bluetooth LE APIs, but the bracelet's own command protocol can't be had here, so
 * vibrate and syncAllData only log the command. With no bracelet around, the scan finds nothing and
 * the state stays DISCONNECTED; the histories stay empty.
 */
@SuppressLint("MissingPermission")
class ZalleLinBraceletManager(private val context: Context) {

    /** One blood-pressure reading of the history. */
    data class BPHistoryEntry(val timestamp: Long, val systolic: Int, val diastolic: Int)

    /**
     * Each private mutable flow backs a public read-only one, so only this class can change the
     * state the screen sees.
     */
    private val _connectionState = MutableStateFlow(BraceletConnectionState.DISCONNECTED)
    val connectionState: StateFlow<BraceletConnectionState> = _connectionState.asStateFlow()
    private val _connectedDevice = MutableStateFlow<BraceletInfo?>(null)
    val connectedDevice: StateFlow<BraceletInfo?> = _connectedDevice.asStateFlow()
    /**
     * This flow and those from isMeasuring down to bpHistory wrap MutableStateFlows that nothing
     * else holds, so they keep their initial values.
     */
    val batteryLevel: StateFlow<Int> = MutableStateFlow(0).asStateFlow()
    private val _isScanning = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()
    private val _scannedDevices = MutableStateFlow<List<BraceletDevice>>(emptyList())
    val scannedDevices: StateFlow<List<BraceletDevice>> = _scannedDevices.asStateFlow()
    private val _debugLogs = MutableStateFlow<List<String>>(emptyList())
    val debugLogs: StateFlow<List<String>> = _debugLogs.asStateFlow()
    val isMeasuring: StateFlow<String?> = MutableStateFlow<String?>(null).asStateFlow()
    val healthData: StateFlow<BraceletHealthData> = MutableStateFlow(BraceletHealthData()).asStateFlow()
    val sleepHistory: StateFlow<List<SleepNightData>> = MutableStateFlow<List<SleepNightData>>(emptyList()).asStateFlow()
    val hrHistory: StateFlow<List<MetricEntry>> = MutableStateFlow<List<MetricEntry>>(emptyList()).asStateFlow()
    val spo2History: StateFlow<List<MetricEntry>> = MutableStateFlow<List<MetricEntry>>(emptyList()).asStateFlow()
    val tempHistory: StateFlow<List<MetricEntry>> = MutableStateFlow<List<MetricEntry>>(emptyList()).asStateFlow()
    val bpHistory: StateFlow<List<Pair<MetricEntry, MetricEntry>>> = MutableStateFlow<List<Pair<MetricEntry, MetricEntry>>>(emptyList()).asStateFlow()

    /**
     * Looked up again on each access; it is null when the Bluetooth service or adapter is missing.
     */
    private val adapter get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    /**
     * The open GATT client, or null when there is none; connect, disconnect and the disconnect
     * callback all depend on it.
     */
    private var gatt: BluetoothGatt? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = BraceletDevice(result.device.address, nameOf(result.device), result.rssi)
            // Replaces any earlier entry with the same address, so a device that keeps advertising
            // appears once, at the end of the list, with its latest RSSI.
            _scannedDevices.value = _scannedDevices.value.filter { it.address != device.address } + device
        }

        override fun onScanFailed(errorCode: Int) {
            log("ERR: scan failed ($errorCode)")
            // Clears the flag that startScan set, so the screen leaves its scanning state.
            _isScanning.value = false
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            // Only the connected and disconnected states are handled. A failed attempt arrives as
            // DISCONNECTED, and its status code is logged.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                _connectionState.value = BraceletConnectionState.CONNECTED
                _connectedDevice.value = BraceletInfo(g.device.address, nameOf(g.device))
                log("RSP: connected to ${g.device.address}")
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing releases the client. Setting gatt to null makes a later disconnect() do
                // nothing and spares connect a second close.
                g.close()
                gatt = null
                _connectionState.value = BraceletConnectionState.DISCONNECTED
                _connectedDevice.value = null
                log("RSP: disconnected ($status)")
            }
        }
    }

    fun startScan() {
        // Null when Bluetooth is absent or turned off, in which case the scan never starts.
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        if (scanner == null) {
            log("ERR: Bluetooth unavailable")
            return
        }
        // Cleared before scanning, so devices from an earlier scan don't remain in the list.
        _scannedDevices.value = emptyList()
        try {
            scanner.startScan(scanCallback)
            // Set only after startScan returns without throwing.
            _isScanning.value = true
            log("CMD: scan started")
        } catch (e: SecurityException) {
            log("ERR: ${e.message}")
        }
    }

    fun stopScan() {
        try {
            adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            log("ERR: ${e.message}")
        }
        // The flag is cleared even when there is no adapter or stopping threw.
        _isScanning.value = false
    }

    fun connect(address: String) {
        // getRemoteDevice throws for a malformed address; that case ends up in the same "no
        // device" error as a missing adapter.
        val device = try { adapter?.getRemoteDevice(address) } catch (e: IllegalArgumentException) { null }
        if (device == null) {
            log("ERR: no device $address")
            return
        }
        stopScan()
        _connectionState.value = BraceletConnectionState.CONNECTING
        log("CMD: connect $address")
        // The previous client is closed at once, without waiting for its callback, so at most one
        // GATT connection is open.
        gatt?.close()
        gatt = null
        try {
            // autoConnect is false, so this is a direct connection attempt instead of waiting in
            // the background for the device.
            gatt = device.connectGatt(context, false, gattCallback)
        } catch (e: SecurityException) {
            log("ERR: ${e.message}")
        }
        // If connectGatt threw or returned null, no callback will come, so the state goes back to
        // DISCONNECTED here.
        if (gatt == null) _connectionState.value = BraceletConnectionState.DISCONNECTED
    }

    fun disconnect() {
        // Does nothing without an open client; the state reaches DISCONNECTED only through
        // gattCallback.
        val current = gatt ?: return
        _connectionState.value = BraceletConnectionState.DISCONNECTING
        log("CMD: disconnect")
        try {
            current.disconnect()
        } catch (e: SecurityException) {
            log("ERR: ${e.message}")
        }
    }

    fun vibrate() = command("vibrate")

    fun syncAllData() = command("sync")

    private fun command(name: String) {
        // Commands are refused in every state other than CONNECTED, including CONNECTING.
        if (_connectionState.value != BraceletConnectionState.CONNECTED) {
            log("ERR: $name: not connected")
            return
        }
        log("CMD: $name (the bracelet's protocol is not available here)")
    }

    /** The advertised name, or the address when there is none or reading it isn't allowed. */
    private fun nameOf(device: BluetoothDevice): String =
        try { device.name } catch (e: SecurityException) { null } ?: device.address

    /**
     * Each line goes to Logcat and onto the end of debugLogs, which keeps every line from the
     * manager's creation.
     */
    private fun log(line: String) {
        Log.d(TAG, line)
        _debugLogs.value = _debugLogs.value + line
    }

    companion object {
        private const val TAG = "ZalleLinBracelet"
    }
}

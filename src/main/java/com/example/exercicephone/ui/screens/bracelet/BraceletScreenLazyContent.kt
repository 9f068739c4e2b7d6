/*
 * Builds the bracelet screen's lazy list. An instance holds the connection flag, the screen's
 * State holders, the bracelet manager, a date formatter and a Context. When invoked with a
 * LazyListScope, it appends section items in a fixed order, and that order is their order on
 * screen. The connection flag decides whether the first section is emitted and whether scanned
 * devices get rows. Most sections receive only the flag and the manager, while a few receive State
 * holders or nothing.
 */
package com.example.exercicephone.ui.screens.bracelet

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.example.exercicephone.data.bracelet.ZalleLinBraceletManager
import com.example.exercicephone.data.models.BraceletConnectionState
import com.example.exercicephone.data.models.BraceletDevice
import com.example.exercicephone.data.models.BraceletHealthData
import com.example.exercicephone.data.models.BraceletInfo
import com.example.exercicephone.data.models.MetricEntry
import com.example.exercicephone.data.models.SleepNightData
import java.text.SimpleDateFormat

/**
 * Implementing Function1<LazyListScope, Unit> lets an instance be passed wherever a
 * LazyListScope.() -> Unit block is expected, such as LazyColumn content. isConnected is a plain
 * Boolean fixed at construction, so a change in connection only changes the layout when a new
 * instance is built with the new value.
 */
internal class BraceletScreenLazyContent(
    private val isConnected: Boolean,
    private val isMeasuringDelegate: State<String?>,
    private val healthDataDelegate: State<BraceletHealthData?>,
    private val sleepHistoryDelegate: State<List<SleepNightData>>,
    private val hrHistoryDelegate: State<List<MetricEntry>>,
    private val spo2HistoryDelegate: State<List<MetricEntry>>,
    private val tempHistoryDelegate: State<List<MetricEntry>>,
    private val bpHistoryDelegate: State<List<Pair<MetricEntry, MetricEntry?>>>,
    private val braceletManager: ZalleLinBraceletManager,
    private val isScanningDelegate: State<Boolean>,
    private val scannedDevicesDelegate: State<List<BraceletDevice>>,
    private val debugLogsDelegate: State<List<String>>,
    private val sdf: SimpleDateFormat,
    private val context: Context,
    private val connectionStateDelegate: State<BraceletConnectionState>,
    private val connectedDeviceDelegate: State<BraceletInfo?>,
    private val batteryLevelDelegate: State<Int?>
) : Function1<LazyListScope, Unit> {
    /**
     * Each call appends the full set of items to the given scope, so calling it twice on the same
     * scope would duplicate every section.
     */
    override fun invoke(lazyColumn: LazyListScope) {

        // With no bracelet connected, no item is created for section 1, and the list starts at
        // section 2.
        if (isConnected) {
            // The State objects themselves are passed rather than their values, so the section
            // reads the current measurement, health data and histories when it composes.
            lazyColumn.item { BraceletSection1(isMeasuringDelegate, healthDataDelegate, sleepHistoryDelegate, hrHistoryDelegate, spo2HistoryDelegate, tempHistoryDelegate, bpHistoryDelegate) }
        }

        lazyColumn.item { BraceletSection2() }

        // The scanning section gets the manager and the scan states alongside the flag, and the
        // device rows below come right after it.
        lazyColumn.item { BraceletSection3(isConnected, braceletManager, isScanningDelegate, scannedDevicesDelegate) }

        // Scan results are only listed while no bracelet is connected
        val scannedDevices = scannedDevicesDelegate.value
        // The list is read once per invocation, so the number of rows matches its size at that
        // moment. An empty list or a connected bracelet adds no rows.
        if (scannedDevices.isNotEmpty() && !isConnected) {
            // One row is added per device, and each row receives the whole list plus its index.
            // For example, with three devices, rows for indices 0, 1 and 2 sit between section 3
            // and section 5. No keys are given, so the rows are identified only by position.
            lazyColumn.items(count = scannedDevices.size) { index ->
                BraceletSection4(braceletManager, scannedDevices, index)
            }
        }

        // Sections 5 through 50 mostly take the flag and the manager, and those called with no
        // arguments get neither.
        lazyColumn.item { BraceletSection5(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection6(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection7(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection8(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection9(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection10(braceletManager) }

        lazyColumn.item { BraceletSection11() }

        lazyColumn.item { BraceletSection12(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection13(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection14(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection15(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection16() }

        lazyColumn.item { BraceletSection17(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection18(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection19(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection20(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection21() }

        lazyColumn.item { BraceletSection22(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection23(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection24(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection25(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection26(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection27(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection28(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection29(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection30(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection31(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection32() }

        lazyColumn.item { BraceletSection33(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection34(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection35() }

        lazyColumn.item { BraceletSection36(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection37(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection38(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection39() }

        lazyColumn.item { BraceletSection40(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection41(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection42(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection43(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection44() }

        lazyColumn.item { BraceletSection45(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection46(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection47() }

        lazyColumn.item { BraceletSection48(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection49(isConnected, braceletManager) }

        lazyColumn.item { BraceletSection50(isConnected, braceletManager) }

        // The debug log State goes to section 51 and again to section 53, with section 52 between
        // them taking only the manager.
        lazyColumn.item { BraceletSection51(debugLogsDelegate) }

        lazyColumn.item { BraceletSection52(braceletManager) }

        lazyColumn.item { BraceletSection53(debugLogsDelegate) }

        // Section 54 is the only one given the formatter and the Context. It also receives the
        // connection, device and battery states along with every measurement and history State.
        lazyColumn.item {
            BraceletSection54(
                sdf,
                context,
                connectionStateDelegate,
                connectedDeviceDelegate,
                batteryLevelDelegate,
                isMeasuringDelegate,
                healthDataDelegate,
                hrHistoryDelegate,
                spo2HistoryDelegate,
                tempHistoryDelegate,
                bpHistoryDelegate,
                sleepHistoryDelegate,
                debugLogsDelegate
            )
        }

        // The list ends with this item, which takes no arguments.
        lazyColumn.item { BraceletSection55() }
    }
}

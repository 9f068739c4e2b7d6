/*
 * Carries one metric type and its entries across a Parcel by writing the enum name, the entry
 * count, then each entry; createFromParcel reads them back in that exact order.
 */
package com.example.exercicephone.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class BraceletMetricHistory(
    val metricType: MetricType,
    val entries: List<MetricEntry>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(metricType.name)
        parcel.writeInt(entries.size)
        entries.forEach { it.writeToParcel(parcel, flags) }
    }
    companion object CREATOR : Parcelable.Creator<BraceletMetricHistory> {
        override fun createFromParcel(parcel: Parcel): BraceletMetricHistory {
            val type = MetricType.valueOf(parcel.readString()!!)
            val count = parcel.readInt()
            // Reads exactly the count written earlier, so a count of 3 decodes three entries one
            // after another from the same parcel.
            val entries = List(count) { parcelableCreator<MetricEntry>().createFromParcel(parcel) }
            return BraceletMetricHistory(type, entries)
        }
        override fun newArray(size: Int): Array<BraceletMetricHistory?> = arrayOfNulls(size)
    }
    override fun describeContents(): Int = 0
}

/*
 * Makes a sleep record's start timestamp and stage list Parcelable: writeToParcel writes the
 * timestamp, the list size, then each stage, and CREATOR reads them back in that same order.
 */
package com.example.exercicephone.data.models

import android.os.Parcel
import android.os.Parcelable

data class SleepDetailData(
    val startTime: Long, // Timestamp
    val sleepStages: List<Int>
) : Parcelable {
    
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        // The size is written first so createFromParcel knows how many ints to read; any change to
        // this order must also be made in createFromParcel.
        dest.writeInt(sleepStages.size)
        for (stage in sleepStages) {
            dest.writeInt(stage)
        }
    }
    
    companion object CREATOR : Parcelable.Creator<SleepDetailData> {
        override fun createFromParcel(parcel: Parcel): SleepDetailData {
            return SleepDetailData(
                parcel.readLong(),
                buildList {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(parcel.readInt())
                    }
                }
            )
        }
        
        override fun newArray(size: Int): Array<SleepDetailData?> {
            return arrayOfNulls(size)
        }
    }
}

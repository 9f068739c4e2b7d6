/*
 * Alarm model for the bracelet that can travel through an Android Parcel and can render its repeat
 * days as a French summary. The repeatDaysText getter decodes the repeatDays bitmask.
 * writeToParcel and CREATOR work as a pair and must keep the same field order.
 */
package com.example.exercicephone.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Alarme réveil du bracelet.
 */
data class BraceletAlarm(
    val id: Int,
    val enabled: Boolean,
    val hour: Int,          // 0-23
    val minute: Int,        // 0-59
    /**
     * Bitmask des jours: bit0=Lun, bit1=Mar, bit2=Mer, bit3=Jeu,
     * bit4=Ven, bit5=Sam, bit6=Dim.
     */
    val repeatDays: Int,
    val label: String = ""
) : Parcelable {

    /**
     * Exact masks get a fixed label first, so 0b0011111 gives "Lun-Ven". Any other mask lists its
     * set bits from Monday to Sunday, so 0b0000101 gives "Lun, Mer". A mask whose only set bits
     * are above bit 6 yields an empty string.
     */
    val repeatDaysText: String get() {
        if (repeatDays == 0) return "Une fois"
        if (repeatDays == 0b1111111) return "Tous les jours"
        if (repeatDays == 0b0011111) return "Lun-Ven"
        if (repeatDays == 0b1100000) return "Week-end"

        val days = mutableListOf<String>()
        if (repeatDays and 0b0000001 != 0) days.add("Lun")
        if (repeatDays and 0b0000010 != 0) days.add("Mar")
        if (repeatDays and 0b0000100 != 0) days.add("Mer")
        if (repeatDays and 0b0001000 != 0) days.add("Jeu")
        if (repeatDays and 0b0010000 != 0) days.add("Ven")
        if (repeatDays and 0b0100000 != 0) days.add("Sam")
        if (repeatDays and 0b1000000 != 0) days.add("Dim")
        return days.joinToString(", ")
    }

    override fun describeContents(): Int = 0

    /**
     * Fields go out as ints in this order, with enabled as 1 or 0, and the label comes last.
     * createFromParcel reads them back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(hour)
        dest.writeInt(minute)
        dest.writeInt(repeatDays)
        dest.writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BraceletAlarm> = object : Parcelable.Creator<BraceletAlarm> {
            override fun createFromParcel(parcel: Parcel): BraceletAlarm = BraceletAlarm(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<BraceletAlarm?> = arrayOfNulls(size)
        }
    }
}

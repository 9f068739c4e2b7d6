/*
 * Describes a Bluetooth bracelet by its address, displayed name, signal strength, and pairing and
 * DFU flags, and lets it be passed in a Parcel. writeToParcel writes the two strings, then rssi,
 * then the two flags as 1 or 0, and CREATOR reads them back in that order.
 */
package com.example.exercicephone.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Modèle représentant un appareil bracelet.
 */
data class BraceletDevice(
    val address: String,   // MAC address Bluetooth
    val name: String,      // Nom affiché
    val rssi: Int = 0,     // Signal strength
    val isPaired: Boolean = false,
    val isDfu: Boolean = false   // true si le device est en mode DFU
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(name)
        dest.writeInt(rssi)
        dest.writeInt(if (isPaired) 1 else 0)
        dest.writeInt(if (isDfu) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BraceletDevice> = object : Parcelable.Creator<BraceletDevice> {
            // The !! on both strings throws if a parcel holds null in that slot. writeToParcel
            // only writes the non-null address and name.
            override fun createFromParcel(parcel: Parcel): BraceletDevice = BraceletDevice(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<BraceletDevice?> = arrayOfNulls(size)
        }
    }
}

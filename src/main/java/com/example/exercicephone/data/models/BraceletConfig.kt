/*
 * Global bracelet settings, each with a default, that travel between Android components as a
 * Parcel. writeToParcel flattens the three enums to their names and the five flags to 1 or 0.
 * CREATOR rebuilds the object by reading the same values in the same sequence, so both lists must
 * change together.
 */
package com.example.exercicephone.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Configuration globale du bracelet.
 *
 * Règles :
 *  - syncInterval  : intervalle de synchronisation des données
 *  - notificationsEnabled : activer/désactiver les notifications bracelet
 *  - alarmsEnabled : activer/désactiver les alarmes
 *  - autoHeartRateEnabled : mesure automatique fréquence cardiaque
 *  - autoSpo2Enabled      : mesure automatique SpO2
 *  - sedentaryReminderEnabled : rappel sédentaire
 *  - unitSystem    : système d'unités
 *  - timeFormat    : format de l'heure
 */
data class BraceletConfig(
    val syncInterval: SyncInterval = SyncInterval.MINUTES_15,
    val notificationsEnabled: Boolean = true,
    val alarmsEnabled: Boolean = true,
    val autoHeartRateEnabled: Boolean = true,
    val autoSpo2Enabled: Boolean = false,
    val sedentaryReminderEnabled: Boolean = false,
    val unitSystem: UnitSystem = UnitSystem.METRIC,
    val timeFormat: TimeFormat = TimeFormat.H24
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enums are stored by name rather than by ordinal, so reordering constants keeps old
        // parcels readable, but renaming a constant makes them fail to read.
        dest.writeString(syncInterval.name)
        dest.writeInt(if (notificationsEnabled) 1 else 0)
        dest.writeInt(if (alarmsEnabled) 1 else 0)
        dest.writeInt(if (autoHeartRateEnabled) 1 else 0)
        dest.writeInt(if (autoSpo2Enabled) 1 else 0)
        dest.writeInt(if (sedentaryReminderEnabled) 1 else 0)
        dest.writeString(unitSystem.name)
        dest.writeString(timeFormat.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BraceletConfig> = object : Parcelable.Creator<BraceletConfig> {
            // Each readString() result goes through valueOf, which throws IllegalArgumentException
            // if the name matches no constant of that enum. The five ints map back to booleans,
            // where any non-zero value is true.
            override fun createFromParcel(parcel: Parcel): BraceletConfig = BraceletConfig(
                SyncInterval.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                UnitSystem.valueOf(parcel.readString()!!),
                TimeFormat.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<BraceletConfig?> = arrayOfNulls(size)
        }
    }
}

package com.example.exercicephone.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 🔗 Classe pour stocker les informations de base du bracelet
@Parcelize
data class BraceletInfo(
    val address: String,        // Adresse de l'appareil
    val name: String,          // Nom de l'appareil
    val firmwareVersion: String = "", // Version du logiciel du bracelet
    val batteryLevel: Int = 0,        // Niveau de batterie
    val lastSyncTime: Long = 0L       // Timestamp de la dernière synchronisation
) : Parcelable

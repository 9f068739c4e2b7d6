package com.example.exercicephone.data

import java.util.UUID

// Objectif utilisateur
data class Goal(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val progress: Int = 0,
    val domains: List<String> = emptyList(),
    val isDefault: Boolean = false
)

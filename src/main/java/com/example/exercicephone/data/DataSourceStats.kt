/*
 * Record counts per type for one package, their total, and a source flag.
 */
package com.example.exercicephone.data

data class DataSourceStats(
    val packageName: String,
    val recordTypes: Map<String, Int>,
    val totalRecords: Int,
    val isHeyTapSource: Boolean
)

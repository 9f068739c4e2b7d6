/*
 * Holds the list of per-package record statistics for the analysed data sources.
 */
package com.example.exercicephone.data

data class DataSourceAnalysis(
    val sources: List<DataSourceStats>
)

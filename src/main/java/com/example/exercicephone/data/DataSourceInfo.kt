/*
 * Describes one app that supplies data records: its data types, record count and date range, plus
 * a vendor flag. The flag defaults to false and is not derived automatically from packageName.
 */
package com.example.exercicephone.data

data class DataSourceInfo(
    val packageName: String,
    val appName: String,
    val dataTypes: List<String>,
    val recordsCount: Int,
    val dateRange: String,
    val isOppoHealth: Boolean = false
) {
    companion object {
        /**
         * Case-insensitive substring test of the package name against four vendor indicators; a
         * name containing any one of them matches.
         */
        fun isOppoSource(packageName: String): Boolean {
            val oppoIndicators = listOf(
                "heytap",
                "oppo",
                "oplus",
                "coloros"
            )
            
            return oppoIndicators.any { indicator ->
                packageName.contains(indicator, ignoreCase = true)
            }
        }
    }
}

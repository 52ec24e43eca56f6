/*
 * Holds one month's totals; only elevation gain and average pace are nullable, and both use
 * snake_case JSON keys.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class MonthStats(
    val distance: Double,
    val duration: Int,
    val activities: Int,
    @SerializedName("elevation_gain") val elevationGain: Double?,
    @SerializedName("avg_pace") val avgPace: Double?
)

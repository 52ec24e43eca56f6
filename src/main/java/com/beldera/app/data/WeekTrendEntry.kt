/*
 * Holds one point of a weekly trend series, keyed by its week_start string and carrying the same
 * metrics as WeekStats.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class WeekTrendEntry(
    @SerializedName("week_start") val weekStart: String,
    val distance: Double,
    val duration: Int,
    val activities: Int,
    @SerializedName("elevation_gain") val elevationGain: Double?,
    @SerializedName("avg_pace") val avgPace: Double?
)

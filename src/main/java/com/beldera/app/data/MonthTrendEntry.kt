/*
 * Describes one point of a monthly trend: the same totals as MonthStats plus a month_start string
 * and a label.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class MonthTrendEntry(
    @SerializedName("month_start") val monthStart: String,
    val label: String,
    val distance: Double,
    val duration: Int,
    val activities: Int,
    @SerializedName("elevation_gain") val elevationGain: Double?,
    @SerializedName("avg_pace") val avgPace: Double?
)

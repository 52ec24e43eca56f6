/*
 * Holds one year's totals parsed by Gson; elevationGain and avgPace stay nullable for missing JSON
 * values.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class YearStats(
    val distance: Double,
    val duration: Int,
    val activities: Int,
    @SerializedName("elevation_gain") val elevationGain: Double?,
    @SerializedName("avg_pace") val avgPace: Double?
)

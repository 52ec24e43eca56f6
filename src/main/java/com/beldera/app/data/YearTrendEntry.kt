/*
 * One year in a trend series: the YearStats fields plus its year, mapped by Gson from snake_case
 * keys.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class YearTrendEntry(
    val year: Int,
    val distance: Double,
    val duration: Int,
    val activities: Int,
    @SerializedName("elevation_gain") val elevationGain: Double?,
    @SerializedName("avg_pace") val avgPace: Double?
)

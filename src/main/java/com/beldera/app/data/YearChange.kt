/*
 * Gson fills these three nullable percentage-change values from snake_case JSON keys, leaving null
 * when absent.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class YearChange(
    @SerializedName("distance_pct") val distancePct: Double?,
    @SerializedName("duration_pct") val durationPct: Double?,
    @SerializedName("activities_pct") val activitiesPct: Double?
)

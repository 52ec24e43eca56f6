/*
 * Carries nullable percentage changes for distance, duration and activity count, mapped from
 * snake_case JSON keys.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class MonthChange(
    @SerializedName("distance_pct") val distancePct: Double?,
    @SerializedName("duration_pct") val durationPct: Double?,
    @SerializedName("activities_pct") val activitiesPct: Double?
)

/*
 * Holds per-metric percentage changes parsed by Gson; every field is nullable, so any may be
 * absent.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class WeekChange(
    @SerializedName("distance_pct") val distancePct: Double?,
    @SerializedName("duration_pct") val durationPct: Double?,
    @SerializedName("activities_pct") val activitiesPct: Double?
)

/*
 * Holds one segment's label, distance, time, pace and optional heart rate, mapped from snake_case
 * JSON keys by Gson.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class SegmentEffort(
    val label: String,
    @SerializedName("distance_km")
    val distanceKm: Double,
    @SerializedName("time_seconds")
    val timeSeconds: Int,
    @SerializedName("pace_seconds")
    val paceSeconds: Double,
    @SerializedName("avg_hr")
    val avgHr: Int?
)

/*
 * Groups a named segment's current best, history entries and ranked top efforts, as Gson decodes
 * them from one JSON object, with nested lists mapped to their own data classes.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class PRTimelineSegment(
    val name: String,
    @SerializedName("distance_km")
    val distanceKm: Double,
    @SerializedName("current_best")
    val currentBest: Int,
    val history: List<PRTimelineEntry>,
    @SerializedName("top_efforts")
    val topEfforts: List<PRTopEffort>,
    @SerializedName("total_improvement")
    val totalImprovement: Int,
    @SerializedName("pr_count")
    val prCount: Int
)

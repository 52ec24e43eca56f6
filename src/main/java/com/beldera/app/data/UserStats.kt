/*
 * Holds aggregate activity totals as parsed by Gson, with @SerializedName mapping each snake_case
 * JSON key onto a camelCase property.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

/**
 * The breakdown, distance-count, timestamp and per-type fields are nullable, so callers must
 * handle payloads that omit them.
 */
data class UserStats(
    @SerializedName("total_distance") val totalDistance: Double,
    @SerializedName("total_duration") val totalDuration: Int,
    @SerializedName("total_activities") val totalActivities: Int,
    @SerializedName("total_elevation_gain") val totalElevationGain: Double?,
    @SerializedName("activity_breakdown") val activityBreakdown: Map<String, Int>? = null,
    @SerializedName("distance_counts") val distanceCounts: Map<String, List<DistanceBucketCount>>? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("per_type_stats") val perTypeStats: Map<String, ActivityTypeTotals>? = null  // Per-type stats
)

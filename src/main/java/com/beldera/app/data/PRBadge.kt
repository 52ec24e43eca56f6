/*
 * Carries one badge decoded by Gson, where @SerializedName maps snake_case JSON keys onto these
 * properties.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

/**
 * Only title is non-null, so a badge may carry any mix of subtitle values and medal, or none.
 */
data class PRBadge(
    val title: String,
    @SerializedName("subtitle_time")
    val subtitleTime: String?,
    @SerializedName("subtitle_pace_seconds")
    val subtitlePaceSeconds: Double?,
    
    @SerializedName("subtitle_distance")
    val subtitleDistance: Double?,
    @SerializedName("subtitle_distance_user")
    val subtitleDistanceUser: Double?,
    @SerializedName("subtitle_distance_unit")
    val subtitleDistanceUnit: String?,
    
    val medal: String?
)

/*
 * Holds one suggested plan workout, mapped by Gson from snake_case JSON keys.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

/**
 * Description, type and score may be null; ids, plan name and title are declared non-null.
 */
data class MatchSuggestion(
    @SerializedName("workout_id") val workoutId: Int,
    @SerializedName("plan_id") val planId: Int,
    @SerializedName("plan_name") val planName: String,
    @SerializedName("workout_title") val workoutTitle: String,
    @SerializedName("workout_description") val workoutDescription: String?,
    @SerializedName("workout_type") val workoutType: String?,
    @SerializedName("match_score") val matchScore: Double?
)

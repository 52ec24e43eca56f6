/*
 * Describes one workout within a plan, decoded by Gson with @SerializedName mapping snake_case
 * keys.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

/**
 * planId ties the workout to its plan, weekNumber and dayOfWeek place it in the schedule, and
 * either target may be null.
 */
data class PlannedWorkout(
    val id: Int,
    @SerializedName("plan_id")
    val planId: Int,
    val title: String,
    val description: String?,
    @SerializedName("workout_type")
    val workoutType: String?,
    @SerializedName("week_number")
    val weekNumber: Int,
    @SerializedName("day_of_week")
    val dayOfWeek: Int,
    @SerializedName("target_distance_km")
    val targetDistanceKm: Double?,
    @SerializedName("target_duration_min")
    val targetDurationMin: Int?,
    @SerializedName("is_completed")
    val isCompleted: Boolean
)

/*
 * Gson model of a plan template whose id is a String, with required totalWeeks and optional
 * workoutsPerWeek and difficulty.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class TrainingPlanTemplate(
    val id: String,
    val name: String,
    val description: String,
    @SerializedName("total_weeks")
    val totalWeeks: Int,
    @SerializedName("workouts_per_week")
    val workoutsPerWeek: Int?,
    val difficulty: String?
)

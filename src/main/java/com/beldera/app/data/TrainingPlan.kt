/*
 * Training plan in its JSON form, with snake_case keys mapped by Gson. Only id, userId, name and
 * startDate are declared non-null; dates stay raw strings, and the workouts and counts may be
 * absent.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class TrainingPlan(
    val id: Int,
    @SerializedName("user_id")
    val userId: Int,
    val name: String,
    val description: String?,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String?,
    @SerializedName("total_weeks")
    val totalWeeks: Int?,
    @SerializedName("is_active")
    val isActive: Boolean?,
    val workouts: List<PlannedWorkout>?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("completed_count")
    val completedCount: Int?,
    @SerializedName("total_count")
    val totalCount: Int?
)

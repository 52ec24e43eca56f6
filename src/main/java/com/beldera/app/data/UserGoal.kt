/*
 * Holds one goal record from the goals endpoints; SerializedName maps the snake_case keys, and
 * progress may be null.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class UserGoal(
    val id: Int,
    @SerializedName("user_id") val userId: Int,
    val period: String,
    val metric: String,
    val target: Double,
    @SerializedName("activity_type") val activityType: String?,
    @SerializedName("created_at") val createdAt: String?,
    val progress: GoalProgress?
)

/*
 * Bundles the current and previous WeekStats, their WeekChange and a WeekTrendEntry list into one
 * Gson-parsed object; every field is nullable.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class WeeklySummary(
    @SerializedName("current_week") val currentWeek: WeekStats?,
    @SerializedName("previous_week") val previousWeek: WeekStats?,
    val change: WeekChange?,
    val trend: List<WeekTrendEntry>?,
    @SerializedName("week_start") val weekStart: String?,
    @SerializedName("updated_at") val updatedAt: String?
)

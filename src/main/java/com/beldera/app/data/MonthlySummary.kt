/*
 * Groups current and previous month stats, their change and the trend list; every field is
 * nullable, so any part may be missing.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class MonthlySummary(
    @SerializedName("current_month") val currentMonth: MonthStats?,
    @SerializedName("previous_month") val previousMonth: MonthStats?,
    val change: MonthChange?,
    val trend: List<MonthTrendEntry>?,
    @SerializedName("updated_at") val updatedAt: String?
)

/*
 * Top-level Gson target joining current and previous YearStats, their YearChange, and
 * YearTrendEntry trend; updatedAt stays an unparsed string.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class YearlySummary(
    @SerializedName("current_year") val currentYear: YearStats?,
    @SerializedName("previous_year") val previousYear: YearStats?,
    val change: YearChange?,
    val trend: List<YearTrendEntry>?,
    @SerializedName("updated_at") val updatedAt: String?
)

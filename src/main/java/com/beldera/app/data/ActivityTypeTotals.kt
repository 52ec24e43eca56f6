/*
 * Per-type totals, shown on the profile as km and seconds.
 */
package com.beldera.app.data

data class ActivityTypeTotals(
    val distance: Double,
    val duration: Int,
    val activities: Int
)

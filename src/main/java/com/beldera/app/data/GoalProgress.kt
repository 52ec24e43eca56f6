package com.beldera.app.data

/**
 * Progress over the goal's current period, in the goal's metric; percent may exceed 100.
 */
data class GoalProgress(
    val current: Double,
    val percent: Double
)

/*
 * Holds the home screen's state as three independent sections (all activities, the user's
 * activities and the leaderboard), each with its own list, loading flag and nullable error.
 */
package com.beldera.app.ui.home

import com.beldera.app.data.Activity
import com.beldera.app.data.LeaderboardEntry

data class HomeUiState(
    val activities: List<Activity> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val userActivities: List<Activity> = emptyList(),
    val isUserLoading: Boolean = false,
    val userError: String? = null,
    val leaderboard: List<LeaderboardEntry> = emptyList(),
    val leaderboardPeriod: String = "overall",
    val isLeaderboardLoading: Boolean = false,
    val leaderboardError: String? = null,
)

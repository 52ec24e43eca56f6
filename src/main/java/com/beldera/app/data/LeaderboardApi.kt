package com.beldera.app.data

import retrofit2.http.GET
import retrofit2.http.Query

interface LeaderboardApi {
    /**
     * A null activityType is left out of the query string, ranking every type together.
     */
    @GET("api/leaderboard")
    suspend fun getLeaderboard(
        @Query("period") period: String,
        @Query("activity_type") activityType: String? = null
    ): List<LeaderboardEntry>
}

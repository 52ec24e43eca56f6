/*
 * One ranked row; LeaderboardRow shows its rank, username and distance in km.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class LeaderboardEntry(
    val rank: Int,
    @SerializedName("user_id") val userId: Int,
    val username: String,
    val distance: Double,
    val activities: Int
)

/*
 * Holds one user account read from JSON; SerializedName maps the snake_case keys, and nullable
 * fields tolerate absent values.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class User(
    val id: Int,
    val username: String,
    val email: String?,
    @SerializedName("preferred_unit") val preferredUnit: String?,
    @SerializedName("followers_count") val followersCount: Int?,
    @SerializedName("following_count") val followingCount: Int?,
    @SerializedName("is_following") val isFollowing: Boolean?
)

/*
 * Holds one activity record as read from JSON, with snake_case keys mapped onto camelCase
 * properties through Gson's SerializedName, and nested user, track point, split, badge, segment
 * and match data. The only logic is locationString, which builds a short place label from the
 * start city and state code.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class Activity(
    val id: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("activity_type") val activityType: String,
    val name: String? = null,
    val description: String? = null,
    val distance: Double,
    val duration: Int,
    @SerializedName("elevation_gain_ft") val elevationGainFt: Double?,
    val date: String,
    @SerializedName("local_date") val localDate: String?,
    val timezone: String?,
    @SerializedName("like_count") val likeCount: Int?,
    @SerializedName("comment_count") val commentCount: Int?,
    @SerializedName("liked_by_current_user") val likedByCurrentUser: Boolean? = false,
    val user: User?,
    @SerializedName("track_points") val trackPoints: List<TrackPoint>? = null,
    @SerializedName("splits") val splits: List<ActivitySplit>? = null,
    @SerializedName("splits_unit") val splitsUnit: String? = null,
    @SerializedName("shoe_id") val shoeId: Int? = null,
    @SerializedName("external_id") val externalId: String? = null,
    @SerializedName("avg_hr") val avgHr: Int? = null,
    @SerializedName("max_hr") val maxHr: Int? = null,
    @SerializedName("start_city") val startCity: String? = null,
    @SerializedName("start_state_code") val startStateCode: String? = null,
    @SerializedName("start_country") val startCountry: String? = null,
    @SerializedName("pr_ranks") val prRanks: List<Int>? = null,
    @SerializedName("pr_badges") val prBadges: List<PRBadge>? = null,
    @SerializedName("segment_efforts") val segmentEfforts: List<SegmentEffort>? = null,
    @SerializedName("match_suggestion") val matchSuggestion: MatchSuggestion? = null
) {
    // Has a custom getter and no backing field, so Gson does not serialize it, and it is
    // recomputed from startCity and startStateCode on every read.
    val locationString: String?
        get() {
            // Both parts present gives "city, state", e.g. "Boulder" and "CO" become "Boulder,
            // CO".
            if (startCity != null && startStateCode != null) return "$startCity, $startStateCode"
            // With one part missing, the other is returned alone; startCountry is never used here.
            if (startCity != null) return startCity
            if (startStateCode != null) return startStateCode
            // Null only when both city and state code are null.
            return null
        }
}

/*
 * One point in a segment's history, decoded by Gson from snake_case JSON keys.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class PRTimelineEntry(
    val time: Int,
    val date: String,
    @SerializedName("activity_id")
    val activityId: Int
)

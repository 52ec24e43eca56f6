/*
 * One ranked entry of a segment's topEfforts list, decoded by Gson.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class PRTopEffort(
    val rank: Int,
    val time: Int,
    val date: String,
    @SerializedName("activity_id")
    val activityId: Int
)

package com.beldera.app.data

import com.google.gson.annotations.SerializedName

/**
 * One split of an activity, in the unit the activity was asked for (Activity.splitsUnit). The last
 * split may be shorter than one unit.
 */
data class ActivitySplit(
    val split: Int,
    val distance: Double,
    val duration: Int,
    @SerializedName("pace_seconds") val paceSeconds: Double
)

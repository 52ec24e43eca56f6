/*
 * A label paired with the number of items counted under it.
 */
package com.beldera.app.data

data class DistanceBucketCount(
    val label: String,
    val count: Int
)

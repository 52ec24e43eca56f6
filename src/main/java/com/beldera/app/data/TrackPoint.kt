/*
 * A latitude/longitude pair with optional elevation and time, convertible to a Maps LatLng.
 */
package com.beldera.app.data

import com.google.android.gms.maps.model.LatLng

data class TrackPoint(
    val latitude: Double,
    val longitude: Double,
    val elevation: Double?,
    val time: String?
) {
    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}

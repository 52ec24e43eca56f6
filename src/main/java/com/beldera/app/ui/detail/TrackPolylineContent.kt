/*
 * Draws trackLatLngs as one connected line on the enclosing map, joining the points in list order.
 */
package com.beldera.app.ui.detail

import androidx.compose.runtime.Composable
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Polyline

/**
 * Draws the recorded track on the map.
 */
class TrackPolylineContent(private val trackLatLngs: List<LatLng>) {
    @Composable
    operator fun invoke() {
        Polyline(
            points = trackLatLngs
        )
    }
}

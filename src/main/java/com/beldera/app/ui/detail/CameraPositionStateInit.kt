/*
 * Supplies a fresh map camera state, as a callable, positioned on the track's start.
 */
package com.beldera.app.ui.detail

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

class CameraPositionStateInit(
    private val trackLatLngs: List<LatLng>,
) : () -> CameraPositionState {
    override fun invoke(): CameraPositionState {
        return CameraPositionState().apply {
            // first() throws on an empty list, so the track needs at least one point.
            position = CameraPosition.fromLatLngZoom(trackLatLngs.first(), 13f)
        }
    }
}

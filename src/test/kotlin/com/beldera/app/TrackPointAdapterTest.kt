/*
 * Checks that TrackPointAdapter, registered with Gson, reads each track point from either an array
 * [lat, lon, elevation, time] or an object with named fields. Elevation and time are optional, and
 * a non-numeric elevation such as "high" becomes null. A point is rejected with JsonParseException
 * when it lacks a latitude or longitude, or is neither an array nor an object.
 */
package com.beldera.app

import com.beldera.app.data.TrackPoint
import com.beldera.app.data.TrackPointAdapter
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class TrackPointAdapterTest {
    private val gson = GsonBuilder().registerTypeAdapter(TrackPoint::class.java, TrackPointAdapter()).create()
    /**
     * The anonymous TypeToken subclass keeps the List<TrackPoint> element type, which would
     * otherwise be lost to erasure, so Gson applies the adapter to every element.
     */
    private fun parse(json: String): List<TrackPoint> = gson.fromJson(json, object : TypeToken<List<TrackPoint>>() {}.type)

    @Test
    fun readsArraysAndObjectsWithOptionalElevationAndTime() {
        assertEquals(
            listOf(
                TrackPoint(40.0, -105.0, 1600.5, "2026-01-01T00:00:00Z"),
                TrackPoint(40.1, -105.1, null, null),
                TrackPoint(40.2, -105.2, null, null),
                TrackPoint(1.0, 2.0, null, "t"),
            ),
            parse("""[[40.0, -105.0, 1600.5, "2026-01-01T00:00:00Z"], [40.1, -105.1], [40.2, -105.2, "high", null],
                {"latitude": 1.0, "longitude": 2.0, "elevation": null, "time": "t"}]"""),
        )
    }

    @Test
    fun rejectsPointsWithoutLatitudeAndLongitude() {
        assertThrows(JsonParseException::class.java) { parse("[[40.0]]") }
        assertThrows(JsonParseException::class.java) { parse("""[{"latitude": 1.0}]""") }
        // A comma-joined string is not accepted as a point, even when it holds both coordinates.
        assertThrows(JsonParseException::class.java) { parse("[\"40.0,-105.0\"]") }
    }
}

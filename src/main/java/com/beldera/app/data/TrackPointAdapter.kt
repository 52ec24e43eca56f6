/*
 * Gson deserializer that builds a TrackPoint from either a positional JSON array or a keyed JSON
 * object, chosen by the element's shape; anything else throws JsonParseException. Both paths
 * require latitude and longitude, and leave elevation and time null when absent, using the
 * getOrNull and asDoubleOrNull helpers.
 */
package com.beldera.app.data

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class TrackPointAdapter : JsonDeserializer<TrackPoint> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TrackPoint {
        return when {
            json.isJsonArray -> fromArray(json.asJsonArray)
            json.isJsonObject -> fromObject(json.asJsonObject)
            else -> throw JsonParseException("Unsupported track point format: $json")
        }
    }

    /**
     * The layout is [lat, lon, elevation, time]; for example, [52.1, 4.3] yields null elevation
     * and time, and a null third slot still allows a time in the fourth.
     */
    private fun fromArray(array: JsonArray): TrackPoint {
        if (array.size() < 2) {
            throw JsonParseException("TrackPoint array must have at least lat/lon")
        }

        val lat = array[0].asDouble
        val lon = array[1].asDouble
        val elevation = array.getOrNull(2)?.takeUnless { it.isJsonNull }?.asDoubleOrNull()
        val time = array.getOrNull(3)?.takeUnless { it.isJsonNull }?.asString

        return TrackPoint(lat, lon, elevation, time)
    }

    private fun fromObject(obj: JsonObject): TrackPoint {
        val lat = obj.get("latitude")?.asDouble ?: throw JsonParseException("Missing latitude in track point object")
        val lon = obj.get("longitude")?.asDouble ?: throw JsonParseException("Missing longitude in track point object")
        val elevation = obj.get("elevation")?.asDoubleOrNull()
        val time = obj.get("time")?.takeUnless { it.isJsonNull }?.asString

        return TrackPoint(lat, lon, elevation, time)
    }
}

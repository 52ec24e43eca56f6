/*
 * Lenient Gson helpers: a double read that returns null instead of throwing, and bounds-checked
 * array access.
 */
package com.beldera.app.data

import com.google.gson.JsonArray
import com.google.gson.JsonElement

internal fun JsonElement.asDoubleOrNull(): Double? = try {
    asDouble
} catch (_: Exception) {
    null
}

internal fun JsonArray.getOrNull(index: Int): JsonElement? =
    if (index >= 0 && index < size()) this[index] else null

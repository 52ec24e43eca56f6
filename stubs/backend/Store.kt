// Part of the in-memory stand-in for the app's REST backend: the data and its seed loading.
package stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin

class User(val id: Int, val username: String, val email: String?, val password: String, var preferredUnit: String)

class Point(val lat: Double, val lon: Double, val ele: Double?, val time: Instant?)

class Activity(
    val id: Int, val userId: Int, val type: String, val name: String?, val description: String?,
    val distance: Double, val duration: Int, val elevationFt: Double?, val date: Instant, val timezone: String?,
    val points: List<Point>, val extra: Map<String, JsonElement?> = emptyMap(),
) {
    val localDate: LocalDate get() = date.atOffset(ZoneOffset.UTC).toLocalDate()
}

class Comment(val id: Int, val activityId: Int, val userId: Int, val text: String, val createdAt: Instant)

val EXTRA_KEYS = listOf("external_id", "avg_hr", "max_hr", "start_city", "start_state_code", "start_country")

fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)

fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.num(key: String): Double? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble

fun JsonObject.int(key: String) = get(key).asInt

fun JsonObject.objects(key: String) = get(key).asJsonArray.map { it.asJsonObject }

fun JsonObject.extras(): Map<String, JsonElement?> = EXTRA_KEYS.associateWith { get(it) }

/** An activity whose distance, duration, elevation gain and date all come from its track. */
fun trackActivity(
    id: Int, userId: Int, type: String, name: String?, points: List<Point>,
    timezone: String? = null, extra: Map<String, JsonElement?> = emptyMap(),
): Activity {
    val times = points.mapNotNull { it.time }
    val duration = if (times.size < 2) 0 else (times.last().epochSecond - times.first().epochSecond).toInt()
    return Activity(id, userId, type, name, null, pathKm(points), duration, gainFt(points),
        times.firstOrNull() ?: now(), timezone, points, extra)
}

class Store {
    val users = mutableListOf<User>()
    val follows = mutableSetOf<Pair<Int, Int>>() // follower to followed
    val activities = mutableListOf<Activity>()
    val likes = mutableSetOf<Pair<Int, Int>>() // activity to user
    val comments = mutableListOf<Comment>()
    val goals = mutableListOf<JsonObject>() // kept in their JSON shape
    val plans = mutableListOf<JsonObject>()
    val tokens = mutableMapOf<String, Int>()

    init {
        val text = javaClass.classLoader.getResource("backend-seed.json")?.readText()
            ?: File("stubs/backend/backend-seed.json").readText()
        load(JsonParser.parseString(text).asJsonObject)
    }

    fun user(id: Int) = users.find { it.id == id }
    fun activity(id: Int) = activities.find { it.id == id }
    fun nextActivityId() = (activities.maxOfOrNull { it.id } ?: 0) + 1
    fun nextCommentId() = (comments.maxOfOrNull { it.id } ?: 0) + 1

    private fun load(seed: JsonObject) {
        val now = now()
        val today = now.atOffset(ZoneOffset.UTC).toLocalDate()
        fun JsonElement.pair() = asJsonArray.let { it[0].asInt to it[1].asInt }
        seed.objects("users").forEach {
            users += User(it.int("id"), it.str("username")!!, it.str("email"), it.str("password")!!, it.str("preferred_unit")!!)
        }
        seed["follows"].asJsonArray.forEach { follows += it.pair() }
        seed["likes"].asJsonArray.forEach { likes += it.pair() }
        seed.objects("activities").forEach {
            val start = today.minusDays(it.num("days_ago")!!.toLong()).atStartOfDay().toInstant(ZoneOffset.UTC)
            val date = minOf(start.plusSeconds((it.num("hour")!! * 3600).toLong()), now)
            activities += trackActivity(it.int("id"), it.int("user_id"), it.str("type")!!, it.str("name"),
                track(it, date), it.str("timezone"), it.extras())
        }
        seed.objects("comments").forEach {
            val a = activity(it.int("activity_id"))!!
            val at = a.date.plusSeconds(a.duration + it.int("minutes_after") * 60L)
            comments += Comment(it.int("id"), a.id, it.int("user_id"), it.str("text")!!, minOf(at, now))
        }
        seed.objects("goals").forEach {
            it.addProperty("created_at", now.minus(it.remove("created_days_ago").asLong, ChronoUnit.DAYS).toString())
            goals += it
        }
        seed.objects("plans").forEach { p ->
            val start = today.minusDays(p.remove("start_days_ago").asLong)
            p.addProperty("start_date", start.toString())
            p.addProperty("end_date", start.plusWeeks(p["total_weeks"].asLong).minusDays(1).toString())
            p.addProperty("created_at", start.atStartOfDay().toInstant(ZoneOffset.UTC).toString())
            p.objects("workouts").forEach { it.addProperty("plan_id", p.int("id")) }
            plans += p
        }
    }

    // Walks the seed's legs [bearing°, km, seconds per km, climb m], one point every ~100 m.
    private fun track(seed: JsonObject, t0: Instant): List<Point> {
        var (lat, lon, ele) = seed["start"].asJsonArray.map { it.asDouble }
        var t = 0.0
        val points = mutableListOf(Point(lat, lon, ele, t0))
        for (leg in seed["legs"].asJsonArray) {
            val (bearing, km, pace, climb) = leg.asJsonArray.map { it.asDouble }
            val n = ceil(km / 0.1).toInt()
            val b = Math.toRadians(bearing)
            repeat(n) {
                lat += Math.toDegrees(km / n * cos(b) / EARTH_KM)
                lon += Math.toDegrees(km / n * sin(b) / (EARTH_KM * cos(Math.toRadians(lat))))
                ele += climb / n
                t += km / n * pace
                points += Point(lat, lon, Math.round(ele * 10) / 10.0, t0.plusSeconds(t.roundToLong()))
            }
        }
        return points
    }
}

// Part of the in-memory stand-in for the app's REST backend: HTTP server, routing, auth and JSON views.
package stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt

class ApiError(val status: Int, message: String) : Exception(message)

fun fail(status: Int, message: String): Nothing = throw ApiError(status, message)

class Backend(private val port: Int = 8080) {
    private val store = Store()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null

    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.let {
            it.stop(0)
            (it.executor as ExecutorService).shutdownNow()
        }
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            synchronized(store) { route(ex) }
        } catch (e: ApiError) {
            e.status to mapOf("error" to e.message)
        } catch (e: Exception) {
            500 to mapOf("error" to e.toString())
        }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Pair<Int, Any?> {
        val path = ex.requestURI.path
        if (!path.startsWith("/api/")) fail(404, "Not found")
        val segments = path.removePrefix("/api/").trimEnd('/').split('/')
        val ids = segments.mapNotNull { it.toIntOrNull() }
        val key = ex.requestMethod + " " + segments.joinToString("/") { if (it.toIntOrNull() != null) "#" else it }
        val q = query(ex.requestURI.rawQuery)
        val raw = ex.requestBody.readBytes()
        if (key == "POST auth/login") return 200 to login(json(raw))
        val me = ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }
            ?.let { store.tokens[it.substring(7).trim()] }?.let(store::user) ?: fail(401, "Authentication required")
        val id = ids.firstOrNull() ?: 0
        val mine = store.activities.filter { it.userId == me.id }
        return 200 to when (key) {
            "GET user/profile" -> userJson(me, me)
            "PATCH user/profile" -> {
                val unit = json(raw).str("preferred_unit")
                if (unit != "km" && unit != "miles") fail(400, "preferred_unit must be km or miles")
                me.preferredUnit = unit
                userJson(me, me)
            }
            "GET activities" -> page(store.activities.filter { it.userId == me.id || (me.id to it.userId) in store.follows }, q, me)
            "GET user/activities" -> page(mine, q, me)
            "GET activities/#" -> {
                val unit = q["unit"] ?: "km"
                if (unit != "mi" && unit != "km") fail(400, "unit must be mi or km")
                activityJson(activity(id), me, unit)
            }
            "POST activities" -> return 201 to activityJson(createActivity(json(raw), me), me)
            "POST activities/upload_gpx" -> return 201 to activityJson(uploadGpx(raw, ex, me), me)
            "POST activities/#/like", "DELETE activities/#/like" -> {
                val like = activity(id).id to me.id
                if (ex.requestMethod == "POST") store.likes += like else store.likes -= like
                mapOf("liked" to (like in store.likes), "like_count" to store.likes.count { it.first == id })
            }
            "GET activities/#/comments" -> {
                activity(id)
                store.comments.filter { it.activityId == id }.sortedBy { it.createdAt }.map { commentJson(it, me) }
            }
            "POST activities/#/comments" -> {
                activity(id)
                val text = json(raw).str("text")?.trim()?.ifEmpty { null } ?: fail(400, "Comment text is required")
                val c = Comment(store.nextCommentId(), id, me.id, text, now())
                store.comments += c
                return 201 to commentJson(c, me)
            }
            "POST users/#/follow", "DELETE users/#/follow" -> {
                val other = store.user(id) ?: fail(404, "User not found")
                if (other.id == me.id) fail(400, "You cannot follow yourself")
                if (ex.requestMethod == "POST") store.follows += me.id to id else store.follows -= me.id to id
                mapOf("following" to ((me.id to id) in store.follows), "followers_count" to store.follows.count { it.second == id })
            }
            "GET users/search" -> {
                val text = q["q"]?.trim().orEmpty()
                if (text.isEmpty()) emptyList()
                else store.users.filter { it.username.contains(text, ignoreCase = true) }.sortedBy { it.username }.map { userJson(it, me) }
            }
            "GET user/stats" -> userStats(mine)
            "GET user/weekly_summary" -> summary(mine, "week", 8)
            "GET user/monthly_summary" -> summary(mine, "month", 6)
            "GET user/yearly_summary" -> summary(mine, "year", 3)
            "GET user/pr_timeline" -> prTimeline(mine.filter { it.type == (q["type"] ?: "Run") })
            "GET user/goals" -> store.goals.filter { it.int("user_id") == me.id }
                .map { it.asMap() + mapOf("progress" to goalProgress(it, mine)) }
            "DELETE user/goals/#" -> {
                if (!store.goals.removeIf { it.int("id") == id && it.int("user_id") == me.id }) fail(404, "Goal not found")
                mapOf("deleted" to true)
            }
            "GET user/training_plans" -> store.plans.filter { it.int("user_id") == me.id }.map { p ->
                p.asMap() + mapOf("completed_count" to completed(p), "total_count" to p.objects("workouts").size)
            }
            "DELETE user/training_plans/#" -> {
                if (!store.plans.removeIf { it.int("id") == id && it.int("user_id") == me.id }) fail(404, "Training plan not found")
                mapOf("deleted" to true)
            }
            "POST user/training_plans/#/workouts/#/toggle" -> {
                val plan = store.plans.find { it.int("id") == id && it.int("user_id") == me.id }
                    ?: fail(404, "Training plan not found")
                val workout = plan.objects("workouts").find { it.int("id") == ids[1] } ?: fail(404, "Workout not found")
                workout.addProperty("is_completed", !workout["is_completed"].asBoolean)
                mapOf("is_completed" to workout["is_completed"].asBoolean, "completed_count" to completed(plan))
            }
            "GET leaderboard" -> {
                val period = q["period"] ?: "week"
                val all = when (period) {
                    "week", "month", "year" -> inPeriod(store.activities, period)
                    "overall" -> store.activities
                    else -> fail(400, "period must be week, month, year or overall")
                }
                val type = q["activity_type"]?.ifBlank { null }
                leaderboard(all.filter { type == null || it.type == type }, store.users)
            }
            else -> fail(404, "Not found")
        }
    }

    private fun login(body: JsonObject): Map<String, Any?> {
        val name = body.str("username")
        val password = body.str("password")
        if (name == null || password == null) fail(400, "username and password are required")
        val user = store.users.find { it.username == name && it.password == password } ?: fail(401, "Invalid username or password")
        val token = UUID.randomUUID().toString().replace("-", "")
        store.tokens[token] = user.id
        return mapOf("token" to token, "user" to userJson(user, user))
    }

    private fun createActivity(body: JsonObject, me: User): Activity {
        val type = body.str("activity_type")?.ifBlank { null } ?: fail(400, "activity_type is required")
        val distance = body.num("distance")?.takeIf { it >= 0 } ?: fail(400, "distance is required")
        val duration = body.num("duration")?.takeIf { it >= 0 } ?: fail(400, "duration is required")
        val date = body.str("date")?.let { parseTime(it) ?: fail(400, "Invalid date") } ?: now()
        val points = runCatching { trackPoints(body["track_points"]) }.getOrElse { fail(400, "Invalid track_points") }
        val a = Activity(store.nextActivityId(), me.id, type, body.str("name"), body.str("description"), distance,
            duration.roundToInt(), body.num("elevation_gain_ft"), date, body.str("timezone"), points, body.extras())
        store.activities += a
        return a
    }

    private fun uploadGpx(raw: ByteArray, ex: HttpExchange, me: User): Activity {
        val parts = multipart(raw, ex.requestHeaders.getFirst("Content-Type"))
        val (name, points) = parseGpx(parts["gpx_file"] ?: fail(400, "gpx_file is required"))
        if (points.isEmpty()) fail(400, "The GPX file has no track points")
        val type = parts["activity_type"]?.toString(Charsets.UTF_8)?.trim()?.ifEmpty { null } ?: "Run"
        val a = trackActivity(store.nextActivityId(), me.id, type, name, points)
        store.activities += a
        return a
    }

    private fun trackPoints(e: JsonElement?): List<Point> =
        if (e == null || e.isJsonNull) emptyList() else e.asJsonArray.map { p ->
            val a = p.asJsonArray.map { it.takeUnless(JsonElement::isJsonNull) }
            Point(a[0]!!.asDouble, a[1]!!.asDouble, a.getOrNull(2)?.asDouble, a.getOrNull(3)?.asString?.let(::parseTime))
        }

    private fun activity(id: Int) = store.activity(id) ?: fail(404, "Activity not found")

    private fun page(list: List<Activity>, q: Map<String, String>, me: User): List<Map<String, Any?>> {
        val page = q["page"]?.toIntOrNull() ?: 1
        val perPage = q["per_page"]?.toIntOrNull() ?: 20
        if (page < 1 || perPage < 1) fail(400, "page and per_page must be positive")
        return list.sortedWith(compareByDescending<Activity> { it.date }.thenByDescending { it.id })
            .drop((page - 1) * perPage).take(perPage).map { activityJson(it, me) }
    }

    private fun userJson(u: User, me: User) = mapOf(
        "id" to u.id, "username" to u.username, "email" to u.email, "preferred_unit" to u.preferredUnit,
        "followers_count" to store.follows.count { it.second == u.id },
        "following_count" to store.follows.count { it.first == u.id },
        "is_following" to ((me.id to u.id) in store.follows),
    )

    private fun activityJson(a: Activity, me: User, unit: String? = null): Map<String, Any?> {
        val m = linkedMapOf(
            "id" to a.id, "user_id" to a.userId, "activity_type" to a.type, "name" to a.name, "description" to a.description,
            "distance" to a.distance, "duration" to a.duration, "elevation_gain_ft" to a.elevationFt,
            "date" to a.date.toString(), "local_date" to a.localDate.toString(), "timezone" to a.timezone,
            "like_count" to store.likes.count { it.first == a.id },
            "comment_count" to store.comments.count { it.activityId == a.id },
            "liked_by_current_user" to ((a.id to me.id) in store.likes),
            "user" to store.user(a.userId)?.let { userJson(it, me) },
            "track_points" to a.points.map { listOf(it.lat, it.lon, it.ele, it.time?.toString()) },
        )
        EXTRA_KEYS.forEach { m[it] = a.extra[it] }
        if (unit != null) {
            m["splits"] = splits(a.points, if (unit == "mi") MILE_KM else 1.0)
            m["splits_unit"] = unit
            m["pr_badges"] = prBadges(a, store.activities.filter { it.userId == a.userId })
        }
        return m
    }

    private fun commentJson(c: Comment, me: User) = mapOf(
        "id" to c.id, "text" to c.text, "user" to store.user(c.userId)?.let { userJson(it, me) },
        "created_at" to c.createdAt.toString(),
    )

    private fun completed(plan: JsonObject) = plan.objects("workouts").count { it["is_completed"].asBoolean }

    private fun json(raw: ByteArray): JsonObject =
        runCatching { JsonParser.parseString(raw.toString(Charsets.UTF_8)).asJsonObject }.getOrElse { fail(400, "Invalid JSON body") }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    Backend(port).start()
    println("Backend stand-in listening on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}

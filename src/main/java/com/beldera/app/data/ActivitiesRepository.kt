/*
 * Wraps the activity and user network APIs in suspend functions that turn each call's outcome into
 * a Result, catching any Exception as a failure instead of letting it propagate. Feed, activity,
 * upload, like and comment calls go to ApiClient.activitiesApi, while follow, unfollow and user
 * search go to ApiClient.userApi. The two API references are the only fields, so calls can be made
 * in any order.
 */
package com.beldera.app.data

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ActivitiesRepository {

    /**
     * Both API handles are read from ApiClient once, when the repository is constructed.
     */
    private val api = ApiClient.activitiesApi
    private val userApi = ApiClient.userApi

    // ── Feed ─────────────────────────────────────────────────────

    suspend fun loadFeed(page: Int = 1, perPage: Int = 20): Result<List<Activity>> =
        try { Result.success(api.getFeed(page, perPage)) } catch (e: Exception) { Result.failure(e) }

    suspend fun loadActivity(activityId: Int, unit: String? = null): Result<Activity> =
        try { Result.success(api.getActivity(activityId, unit)) } catch (e: Exception) { Result.failure(e) }

    /**
     * The body map is forwarded as given; no keys or values are checked here.
     */
    suspend fun createActivity(body: Map<String, Any?>): Result<Activity> =
        try { Result.success(api.createActivity(body)) } catch (e: Exception) { Result.failure(e) }

    suspend fun updateActivity(id: Int, body: Map<String, Any?>): Result<Activity> =
        try { Result.success(api.updateActivity(id, body)) } catch (e: Exception) { Result.failure(e) }

    /** Upload a .gpx file (raw bytes) as a multipart activity. */
    suspend fun uploadGpxActivity(gpxBytes: ByteArray, activityType: String = "Run"): Result<Activity> =
        try {
            // The raw bytes are sent as application/gpx+xml; toMediaTypeOrNull yields null for an
            // unparseable type, which would leave the part without a content type.
            val fileBody = gpxBytes.toRequestBody("application/gpx+xml".toMediaTypeOrNull())
            // The form field is gpx_file and the filename is always activity.gpx, whatever the
            // source file was called.
            val filePart = MultipartBody.Part.createFormData("gpx_file", "activity.gpx", fileBody)
            // The activity type goes as a separate plain-text part, defaulting to Run.
            val typePart = activityType.toRequestBody("text/plain".toMediaTypeOrNull())
            Result.success(api.uploadGpxActivity(filePart, typePart, null))
        } catch (e: Exception) {
            Result.failure(e)
        }

    // ── Likes ─────────────────────────────────────────────────────

    suspend fun likeActivity(id: Int): Result<Unit> =
        try { api.likeActivity(id); Result.success(Unit) } catch (e: Exception) { Result.failure(e) }

    /**
     * Like and unlike discard any response value and report only success, or the caught exception,
     * as Result<Unit>.
     */
    suspend fun unlikeActivity(id: Int): Result<Unit> =
        try { api.unlikeActivity(id); Result.success(Unit) } catch (e: Exception) { Result.failure(e) }

    // ── Comments ──────────────────────────────────────────────────

    suspend fun getComments(activityId: Int): Result<List<Comment>> =
        try { Result.success(api.getComments(activityId)) } catch (e: Exception) { Result.failure(e) }

    /**
     * The text is wrapped in a one-entry map under the key text to form the request body.
     */
    suspend fun postComment(activityId: Int, text: String): Result<Comment> =
        try { Result.success(api.postComment(activityId, mapOf("text" to text))) } catch (e: Exception) { Result.failure(e) }

    // ── Social ────────────────────────────────────────────────────

    suspend fun followUser(userId: Int): Result<Unit> =
        try { userApi.followUser(userId); Result.success(Unit) } catch (e: Exception) { Result.failure(e) }

    suspend fun unfollowUser(userId: Int): Result<Unit> =
        try { userApi.unfollowUser(userId); Result.success(Unit) } catch (e: Exception) { Result.failure(e) }

    /**
     * The query is passed through unchanged, so an empty string is not filtered out here.
     */
    suspend fun searchUsers(query: String): Result<List<User>> =
        try { Result.success(userApi.searchUsers(query)) } catch (e: Exception) { Result.failure(e) }
}

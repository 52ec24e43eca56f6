/*
 * Retrofit interface for the activity endpoints: feed paging, fetching one activity, creating one
 * from a field map or an uploaded GPX file, updating, liking and comments. Every call is a suspend
 * function, and Retrofit throws HttpException on non-2xx responses.
 */
package com.beldera.app.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ActivitiesApi {
    /**
     * With the defaults, the request is page=1&per_page=20.
     */
    @GET("api/activities")
    suspend fun getFeed(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20): List<Activity>

    @GET("api/activities/{id}")
    suspend fun getActivity(@Path("id") id: Int, @Query("unit") unit: String? = null): Activity

    @POST("api/activities")
    suspend fun createActivity(@Body body: Map<String, @JvmSuppressWildcards Any?>): Activity

    /**
     * A null shoeId part is left out of the multipart body.
     */
    @Multipart
    @POST("api/activities/upload_gpx")
    suspend fun uploadGpxActivity(
        @Part gpxFile: MultipartBody.Part,
        @Part("activity_type") activityType: RequestBody,
        @Part("shoe_id") shoeId: RequestBody? = null,
    ): Activity

    @PATCH("api/activities/{id}")
    suspend fun updateActivity(
        @Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Activity

    @POST("api/activities/{id}/like")
    suspend fun likeActivity(@Path("id") id: Int): Map<String, Any>

    @DELETE("api/activities/{id}/like")
    suspend fun unlikeActivity(@Path("id") id: Int): Map<String, Any>

    @GET("api/activities/{id}/comments")
    suspend fun getComments(@Path("id") id: Int): List<Comment>

    @POST("api/activities/{id}/comments")
    suspend fun postComment(@Path("id") id: Int, @Body body: Map<String, String>): Comment
}

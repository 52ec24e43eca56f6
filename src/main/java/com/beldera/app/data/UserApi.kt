/*
 * Declares the Retrofit contract for user data: each suspend method is one HTTP call, its path
 * resolved against the client's base URL and its reply converted into the declared return type.
 * Paths under api/user carry no user id, while api/users/{id} names another account explicitly.
 * Non-2xx replies are thrown as exceptions, which UserRepository turns into Result values.
 */
package com.beldera.app.data

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {
    @GET("api/user/profile")
    suspend fun getProfile(): User

    @GET("api/user/stats")
    suspend fun getUserStats(): UserStats

    @GET("api/users/{id}")
    suspend fun getUserProfile(
        @Path("id") userId: Int
    ): User

    /**
     * Paging starts at page 1: calling with no arguments sends page=1&per_page=20, and page=2
     * fetches the next twenty.
     */
    @GET("api/users/{id}/activities")
    suspend fun getOtherUserActivities(
        @Path("id") userId: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): List<Activity>

    @GET("api/user/activities")
    suspend fun getUserActivities(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): List<Activity>

    /**
     * Follow and unfollow share this path and differ only by HTTP verb; the reply stays an untyped
     * map, so callers read its keys themselves.
     */
    @POST("api/users/{id}/follow")
    suspend fun followUser(
        @Path("id") userId: Int
    ): Map<String, Any>

    @DELETE("api/users/{id}/follow")
    suspend fun unfollowUser(
        @Path("id") userId: Int
    ): Map<String, Any>

    @GET("api/user/weekly_summary")
    suspend fun getWeeklySummary(): WeeklySummary

    @GET("api/user/monthly_summary")
    suspend fun getMonthlySummary(): MonthlySummary

    @GET("api/user/yearly_summary")
    suspend fun getYearlySummary(): YearlySummary

    /**
     * Omitting type sends type=Run.
     */
    @GET("api/user/pr_timeline")
    suspend fun getPRTimeline(
        @Query("type") type: String = "Run"
    ): List<PRTimelineSegment>

    @GET("api/training_plan_templates")
    suspend fun getTrainingPlanTemplates(): List<TrainingPlanTemplate>

    @GET("api/user/training_plans")
    suspend fun getTrainingPlans(): List<TrainingPlan>

    @GET("api/user/training_plans/{id}")
    suspend fun getTrainingPlan(@Path("id") id: Int): TrainingPlan

    /**
     * The body is a free-form map, so its keys must match what the server expects; the reply is
     * parsed as a TrainingPlan.
     */
    @POST("api/user/training_plans")
    suspend fun createTrainingPlan(
        @Body body: Map<String, Any>
    ): TrainingPlan

    @DELETE("api/user/training_plans/{id}")
    suspend fun deleteTrainingPlan(@Path("id") id: Int): Map<String, Any>

    /**
     * Both ids travel in the path and no body is sent.
     */
    @POST("api/user/training_plans/{planId}/workouts/{workoutId}/toggle")
    suspend fun toggleWorkout(
        @Path("planId") planId: Int,
        @Path("workoutId") workoutId: Int
    ): Map<String, Any>

    @GET("api/user/goals")
    suspend fun getGoals(): List<UserGoal>

    @POST("api/user/goals")
    suspend fun createGoal(@Body body: Map<String, Any>): UserGoal

    @PUT("api/user/goals/{id}")
    suspend fun updateGoal(@Path("id") id: Int, @Body body: Map<String, Any>): UserGoal

    @DELETE("api/user/goals/{id}")
    suspend fun deleteGoal(@Path("id") id: Int): Map<String, Any>

    /**
     * The search text goes in the q query parameter, which Retrofit URL-encodes.
     */
    @GET("api/users/search")
    suspend fun searchUsers(@Query("q") query: String): List<User>
}

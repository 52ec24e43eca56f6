/*
 * Wraps three UserApi calls so none of them throws to the caller: a reply becomes Result.success,
 * and any Exception the call raises becomes Result.failure.
 */
package com.beldera.app.data

class UserRepository {
    private val api = ApiClient.userApi
    
    suspend fun loadProfile(): Result<User> {
        return try {
            val user = api.getProfile()
            Result.success(user)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun loadStats(): Result<UserStats> {
        return try {
            val stats = api.getUserStats()
            Result.success(stats)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Paging passes straight through, with the same defaults as the API: page 1 of 20.
     */
    suspend fun loadUserActivities(page: Int = 1, perPage: Int = 20): Result<List<Activity>> {
        return try {
            val activities = api.getUserActivities(page, perPage)
            Result.success(activities)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

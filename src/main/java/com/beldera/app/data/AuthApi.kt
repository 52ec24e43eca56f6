/*
 * Retrofit endpoints: login returns a token and a user, and the profile patch returns the updated
 * User.
 */
package com.beldera.app.data

import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST

interface AuthApi {
    @POST("api/auth/login")
    suspend fun login(@Body body: Map<String, String>): LoginResponse

    @PATCH("api/user/profile")
    suspend fun updateProfile(@Body body: Map<String, String>): User
}

package com.beldera.app.data

import android.content.Context

/**
 * Sign-in and profile updates. Like the other repositories, every call turns a thrown Exception
 * into Result.failure.
 */
class AuthRepository(private val context: Context) {
    private val api = ApiClient.authApi

    /**
     * On success the token is kept in TokenProvider, so every later request acts as this user.
     */
    suspend fun signIn(username: String, password: String): Result<User> =
        try {
            val response = api.login(mapOf("username" to username, "password" to password))
            TokenProvider.token = response.token
            Result.success(response.user)
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun updatePreferredUnit(unit: String): Result<User> =
        try { Result.success(api.updateProfile(mapOf("preferred_unit" to unit))) } catch (e: Exception) { Result.failure(e) }
}

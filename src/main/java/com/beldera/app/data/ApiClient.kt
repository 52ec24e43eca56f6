package com.beldera.app.data

import com.beldera.app.AppHolder
import com.beldera.app.R
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit client for the REST backend. The base URL is the api_base_url string resource, and
 * every request carries the bearer token from TokenProvider once one is set.
 */
object ApiClient {
    private val retrofit: Retrofit by lazy {
        val http = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = TokenProvider.token
                val request = if (token == null) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                chain.proceed(request)
            }
            .build()
        val gson = GsonBuilder().registerTypeAdapter(TrackPoint::class.java, TrackPointAdapter()).create()
        Retrofit.Builder()
            .baseUrl(AppHolder.application.getString(R.string.api_base_url))
            .client(http)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val activitiesApi: ActivitiesApi by lazy { retrofit.create(ActivitiesApi::class.java) }
    val userApi: UserApi by lazy { retrofit.create(UserApi::class.java) }
    val leaderboardApi: LeaderboardApi by lazy { retrofit.create(LeaderboardApi::class.java) }
    val authApi: AuthApi by lazy { retrofit.create(AuthApi::class.java) }
}

/*
 * The login reply: the bearer token AuthRepository stores, and the signed-in user.
 */
package com.beldera.app.data

data class LoginResponse(
    val token: String,
    val user: User
)

package com.beldera.app.data

/**
 * Singleton that holds the current auth token.
 */
object TokenProvider {
    /**
     * Volatile so a token set on one thread is seen by others.
     */
    @Volatile
    var token: String? = null
}

/*
 * Keeps the process Application reachable from code that has no Context.
 */
package com.beldera.app

import android.app.Application
import android.os.Looper

object AppHolder {
    lateinit var application: Application
        private set

    fun init(app: Application) {
        application = app
    }

    /**
     * Reading this before init has run throws, because application is a lateinit property.
     */
    val mainLooper: Looper get() = application.mainLooper
}

/*
 * Registers the application instance with AppHolder as soon as the process starts.
 */
package com.beldera.app

import android.app.Application

class CakeApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppHolder.init(this)
    }
}

/*
 * Activity whose only job is to show the RationaleScreen composable; unlike MainActivity, it
 * leaves the system bar colours as they are.
 */
package com.beldera.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class PermissionsRationaleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { RationaleScreen() }
    }
}

/*
 * Main entry screen: it paints the status and navigation bars black, then shows the CakeWalkApp
 * composable as its whole content.
 */
package com.beldera.app

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        setContent { CakeWalkApp() }
    }
}

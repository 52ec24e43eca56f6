/*
 * Lays out fixed text about which Health Connect records the app reads and says they are used only
 * to create activities. Its own MaterialTheme passes no colors, so it takes the enclosing theme's
 * colors, or Material's default light scheme when no theme encloses it, rather than CakeWalkApp's
 * red, blue and green.
 */
package com.beldera.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shown by Health Connect when the user asks why the app wants its permissions.
 */
@Composable
fun RationaleScreen() {
    MaterialTheme {
        Surface {
            Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Why CakeWalk reads Health Connect", style = MaterialTheme.typography.titleLarge)
                Text("CakeWalk imports your workouts from Health Connect so they appear as activities. It reads exercise sessions and their routes, distance, heart rate and elevation gained, and nothing else.")
                Text("The data is only used to create your activities; you can revoke access at any time in Health Connect's settings.")
            }
        }
    }
}

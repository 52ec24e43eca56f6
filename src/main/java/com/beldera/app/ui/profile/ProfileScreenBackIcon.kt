/*
 * Supplies the back-navigation icon button as a two-argument composable slot instead of a
 * lazy-list item. Pressing the button calls the onBack function captured at construction.
 */
package com.beldera.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfileScreenBackIcon(private val onBack: () -> Unit) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // This slot uses a different test from the list items: it skips only when the changed
        // flags masked with 0x0b equal 2 and the composer is skipping.
        if ((changed and 0x0000000b) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1403802275, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous> (ProfileScreen.kt:101)")
            }
            // The icon's content description "Back" is its accessibility label; onBack runs on
            // each click.
            drawComposable(composer) { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

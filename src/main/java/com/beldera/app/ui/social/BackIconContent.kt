/*
 * Wraps a back callback as a composable lambda: invoking it draws an icon button with an
 * auto-mirrored back arrow, and each tap calls the stored callback.
 */
package com.beldera.app.ui.social

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** The search screen's back button. */
internal class BackIconContent(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack, content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) })
    }
}

/*
 * Renders an icon button with a back arrow that calls the supplied onBack callback when tapped.
 */
package com.beldera.app.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Back navigation button shown in the activity detail top bar.
 */
class ActivityDetailBackButtonContent(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            // The contentDescription gives accessibility services the label "Back", since the icon
            // shows no text.
            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
        }
    }
}

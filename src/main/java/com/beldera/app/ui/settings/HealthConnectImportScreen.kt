package com.beldera.app.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Kept at file level so every use passes one shared lambda instance.
 */
private val backButtonContent: @Composable RowScope.() -> Unit = {
    Text("Back")
}

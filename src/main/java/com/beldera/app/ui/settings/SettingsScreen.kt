package com.beldera.app.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button labels live at file level so each button reuses one lambda instance.
 */
private val connectHealthConnectButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Connect Health Connect")
}

private val browseWorkoutsButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Browse workouts to import")
}

private val importGpxButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Import GPX file")
}

private val openHealthConnectButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Open Health Connect")
}

/**
 * Private to this file, so it doesn't clash with the same-named value in
 * HealthConnectImportScreen.kt.
 */
private val backButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Back")
}

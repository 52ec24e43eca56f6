/*
 * Shows a progress spinner inside the import button's row while the shared isImporting state is
 * true and the import label otherwise, switching between them whenever that state changes.
 */
package com.beldera.app.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ImportButtonContent(isImporting: MutableState<Boolean>) {
    if (isImporting.value) {
        CircularProgressIndicator(modifier = Modifier.height(20.dp))
    } else {
        Text("Import selected workouts")
    }
}
